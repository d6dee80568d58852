/*
 * Removes the last order row. It drops the final entry of ModifyOrder.orderList, recomputes the
 * total price shown from what remains, then removes the last child of the items layout, mirroring
 * how OnClickListener_AddItem appends to both.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;

public class OnClickListener_DeleteItem implements View.OnClickListener {

	private Activity currentActivity;
	private LinearLayout itemsLinearLayout;

	public OnClickListener_DeleteItem(Activity currentActivity,
			LinearLayout itemsLinearLayout) {
		this.currentActivity = currentActivity;
		this.itemsLinearLayout = itemsLinearLayout;
	}

	@Override
	public void onClick(View v) {
		// 在全局存储中删去最后一个item的订单
		if (!ModifyOrder.orderList.isEmpty()) {
			int idx = ModifyOrder.orderList.size() - 1;
			ModifyOrder.orderList.remove(idx);
		}

		// 更新界面上的总价格
		if (null == ModifyOrder.orderList || ModifyOrder.orderList.isEmpty()) {
			TextView textview_totalPrice = (TextView) currentActivity
					.findViewById(R.id.mainpage_modifyorder_textview_totalprice);
			textview_totalPrice.setText("0元");
		} else {
			// Rows with a null or empty price add nothing. For example, prices "98" and "" give
			// 98.0, shown as "98.0元" because a double is joined to the text. A price that is not a
			// number makes parseDouble throw out of onClick.
			double totalPrice = 0;
			for (int i = 0; i < ModifyOrder.orderList.size(); i++) {
				if (null != ModifyOrder.orderList.get(i).getProjectPrice()
						&& !ModifyOrder.orderList.get(i).getProjectPrice()
								.isEmpty()) {
					String temp_projectPrice = ModifyOrder.orderList.get(i)
							.getProjectPrice();
					double projectPrice = Double.parseDouble(temp_projectPrice);
					totalPrice += projectPrice;
				}
			}
			TextView textview_totalPrice = (TextView) currentActivity
					.findViewById(R.id.mainpage_modifyorder_textview_totalprice);
			textview_totalPrice.setText(totalPrice + "元");
		}

		// 删除linearlayout中最下面的item
		int children_num = itemsLinearLayout.getChildCount();
		if (children_num > 0) {
			itemsLinearLayout.removeViewAt(itemsLinearLayout.getChildCount() - 1);
		}
	}

}
