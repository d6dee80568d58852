/*
 * Bottom popup offering camera, album and cancel for the avatar. It spans the screen width, is as
 * tall as its content, takes focus, and closes on outside touches, on its grey area and on cancel.
 * The album choice starts the system content picker for images with request code 1, so the chosen
 * image returns to Edit.onActivityResult. The camera choice uses startActivity, so no result comes
 * back. With a null activity nothing is inflated or set up.
 */
package com.selmetor.sangnabao.ui.center.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmetor.sangnabao.R;

public class Edit_PopUpWindow extends PopupWindow
{
	private View popUpWindowView;//PopupWindow显示的视图
	private DisplayMetrics dm;   //用于获取设备的分辨率
	private View greyRegion;   //用于获取屏幕灰色区域的View，实现取消响应
	private TextView photograph;
	private TextView picture;
	private TextView cancel;
	public Edit_PopUpWindow(final Activity parentActivity)
	{
		if(parentActivity != null)
		{
			//获取当前界面的LayoutInflater
	 		LayoutInflater infater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 		popUpWindowView = infater.inflate(R.layout.center_edit_popupwindow, null);
	 		
	 		/**    将R.layout.center_edit_popupwindow设置为PopupWindow的View，弹出式菜单只接受一个View作为自己的布局   **/
	 		setContentView(popUpWindowView);
	 		
	 		/********   设定PopupWindow的大小  *******/
	 		//获取屏幕的分辨率
	 		dm = new DisplayMetrics();
	 		parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
	 		setWidth(LayoutParams.FILL_PARENT);  //填充满屏幕宽度
	 		setHeight(LayoutParams.WRAP_CONTENT);  //不使用屏幕高度，使用包裹住控件需要的大小
	 		
	 		/********  设置背景  *********/
	 		ColorDrawable dw = new ColorDrawable(0);  //设置为透明的
	 		// A colour value of 0 is fully transparent, so only the inflated layout is visible.
	 		setBackgroundDrawable(dw);
	 		
	 		//设置PopupWindow的特殊属性，点击外部时关闭
	 		setOutsideTouchable(true);
	 		setFocusable(true);
	 		
	 		update();
	 		
	 		//找到灰色区域View，并且拦截设备的点击操作，实现取消，设置监听器
	 		greyRegion = popUpWindowView.findViewById(R.id.center_edit_popupwindow_view_greyRegion);
	 		// The grey area belongs to the popup's own layout, so touching it dismisses the popup
	 		// the same way an outside touch does.
	 		greyRegion.setOnClickListener(new View.OnClickListener()
	 		{
				@Override
				public void onClick(View clickedView)
				{
					dismiss();
				}
			});
	 		
	 		
	 		/******   打开照相机的选择   ******/
	 		photograph = (TextView)popUpWindowView.findViewById(R.id.center_edit_popupwindow_textview_photograph);
	 		photograph.setText("照相机");
	 		photograph.setOnClickListener(new View.OnClickListener()
	 		{
				@Override
				public void onClick(View clickedView)
				{
					Intent intent = new Intent();
		    		// Opens a still-image camera app; the photo is not handed back to this screen.
		    		intent.setAction("android.media.action.STILL_IMAGE_CAMERA"); //使用隐式Intent，继续启动其他的Activity
		    		parentActivity.startActivity(intent);
					dismiss();
				}
			});
	 		
	 		/*******   打开相册的选择   *******/
	 		picture = (TextView)popUpWindowView.findViewById(R.id.center_edit_popupwindow_textview_picture);
	 		picture.setText("相册");
	 		picture.setOnClickListener(new View.OnClickListener()
	 		{
	 			// Must stay equal to Edit's GETPICTUREFROMALBUM_SUCCESS, or the picked image is
	 			// ignored in onActivityResult.
	 			private final int GETPICTUREFROMALBUM_SUCCESS = 1;
				@Override
				public void onClick(View clickedView)
				{
					 Intent intent = new Intent();    // 开启Pictures画面Type设定为image
		        	 intent.setType("image/*");
		        	 intent.setAction(Intent.ACTION_GET_CONTENT);
		        	 // The result goes to parentActivity's onActivityResult.
		        	 parentActivity.startActivityForResult(intent, GETPICTUREFROMALBUM_SUCCESS); //使用隐式Intent，继续启动其他的Activity
		        	 dismiss();
				}
			});
	 		
	 		/*******   取消   *****/
	 		cancel = (TextView)popUpWindowView.findViewById(R.id.center_edit_popupwindow_textview_cancel);
	 		cancel.setText("取消");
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
	 * Gravity.BOTTOM with zero offsets places the popup at the bottom of the window that holds
	 * parent.
	 */
	public void showPopupWindow(View parent)   //显示PopupWindow
	{
		/******  显示在parent的底部，x、y偏移量为0   *******/
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
