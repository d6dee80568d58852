/*
 * Resets the order form when the picked date changes. Each order in ModifyOrder.orderList has
 * clearAll called on it, each item row gets an empty project name and a 1x1 blank technician
 * image, and the total shows zero. Rows and orders stay in place, so the indices held by the row
 * listeners remain valid.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.imgutil.BitmapUtil;

public class OnDateChangedListener_DatePicker implements
		DatePicker.OnDateChangedListener {
	private Activity currentActivity;
	private LinearLayout linearlayoutItems;

	public OnDateChangedListener_DatePicker(Activity currentActivity) {
		this.currentActivity = currentActivity;
		// The items layout is looked up once here, so this listener must be built after the
		// activity's content view holds that layout.
		this.linearlayoutItems = (LinearLayout) currentActivity
				.findViewById(R.id.confirmingorder_linearlayout_items);
	}

	// 当日期改变时，将技师和项目全都清空
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// 清空全局中的订单
		if (null != ModifyOrder.orderList) {
			for (int i = 0; i < ModifyOrder.orderList.size(); i++) {
				ModifyOrder.orderList.get(i).clearAll();
			}
		}

		// 清空layout的所有item
		int children_num = linearlayoutItems.getChildCount();
		for (int i = 0; i < children_num; i++) {
			// 清空item中项目名称的值
			View child_view = linearlayoutItems.getChildAt(i);

			TextView textview_projectName = (TextView) child_view
					.findViewById(R.id.anyfather_confirmingorder_item_textview_projectname);
			textview_projectName.setText("");

			// 修改item中的技师图片，白色空图片
			Bitmap bitmap_blank = BitmapUtil
					.getPureColorBitmap(1, 1, 0x00FFFFFF);
			ImageView massagistImgImageView = (ImageView) child_view
					.findViewById(R.id.anyfather_confirmingorder_item_imageview_massagistpicture);
			massagistImgImageView.setImageBitmap(bitmap_blank);
		}

		// 修改总价格的显示
		TextView textview_totalPrice = (TextView) currentActivity
				.findViewById(R.id.mainpage_modifyorder_textview_totalprice);
		// "0.0元" is the same text that a summed double price of zero produces.
		textview_totalPrice.setText("0.0元");
	}

}
