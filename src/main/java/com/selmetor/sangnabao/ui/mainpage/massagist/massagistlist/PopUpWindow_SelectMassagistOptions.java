/*
 * Builds a popup over an activity with three choices: take a photo, pick an image, or cancel. The
 * constructor inflates the layout, sizes the window to full width and content height, and wires
 * each option to dismiss the popup, with the first two also starting an external activity on
 * parentActivity. showPopupWindow places the popup at the bottom of the screen. With a null
 * parentActivity the popup gets no content view and no listeners.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmetor.sangnabao.R;

public class PopUpWindow_SelectMassagistOptions extends PopupWindow
{
    private View popUpWindowView;
    private TextView photograph;
    private TextView picture;
    private TextView cancel;
    private View greyRegion;
    private DisplayMetrics dm;

    public PopUpWindow_SelectMassagistOptions(final Activity parentActivity)
    {
        if(parentActivity != null)
        {
            LayoutInflater mLayoutInflater = (LayoutInflater) parentActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            popUpWindowView = mLayoutInflater.inflate(R.layout.center_edit_popupwindow, null);
            this.setContentView(popUpWindowView);
            dm = new DisplayMetrics();
            parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A fully transparent background, together with outside-touchable and focusable, lets
            // taps outside the window and the back key dismiss it.
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.setOutsideTouchable(true);
            this.setFocusable(true);
            // Applies the size and touch settings just made to the window.
            this.update();
            // Tapping the grey area inside the layout also dismisses the popup, in addition to
            // taps outside the window.
            greyRegion = popUpWindowView.findViewById(R.id.center_edit_popupwindow_view_greyRegion);
            greyRegion.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    dismiss();
                }
            });
            photograph = (TextView) popUpWindowView.findViewById(R.id.center_edit_popupwindow_textview_photograph);
            photograph.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    Intent intent = new Intent();
                    // Opens a camera app in still-image mode with plain startActivity, so no photo
                    // is returned to parentActivity.
                    intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                    parentActivity.startActivity(intent);
                    dismiss();
                }
            });
            picture = (TextView) popUpWindowView.findViewById(R.id.center_edit_popupwindow_textview_picture);
            picture.setOnClickListener(new View.OnClickListener()
            {
                // Sent as the request code, so the picked image comes back to parentActivity's
                // onActivityResult with the value 1, and that handler must check for the same
                // value.
                final int GETPICTUREFROMALBUM_SUCCESS = 1;
                @Override
                public void onClick(View clickedView)
                {
                    Intent intent = new Intent();
                    //设置类型，这里是图片
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);      //设置动作为获取相片
                    parentActivity.startActivityForResult(intent, GETPICTUREFROMALBUM_SUCCESS);//利用startActivityForResult进入相应程序并携带requestCode 启动

                    dismiss();
                }
            });
            cancel = (TextView) popUpWindowView.findViewById(R.id.center_edit_popupwindow_textview_cancel);
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    dismiss();
                }
            });
        }
    }

    /**
     * Gravity.BOTTOM with zero offsets places the popup against the bottom edge of the window that
     * holds parent.
     */
    public void showPopupWindow(View parent)
    {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
