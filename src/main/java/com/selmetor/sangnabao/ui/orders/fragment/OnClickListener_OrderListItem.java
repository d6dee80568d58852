/*
 * Opens the OrderDetail activity for one order when its list row is clicked. It passes the order's
 * created time, store name and id, project name, price, massagist image path, massagist id and
 * status as intent extras under fixed string keys, which the detail screen must read with the same
 * keys. The order is captured at construction, so a click reports the order bound when the row was
 * last populated.
 */
package com.selmetor.sangnabao.ui.orders.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.orders.orderdetail.OrderDetail;

public class OnClickListener_OrderListItem implements View.OnClickListener {
	private Order currentOrder;
	private Activity currentActivity;

	public OnClickListener_OrderListItem(Activity currentActivity,
			Order currentOrder) {
		super();
		this.currentActivity = currentActivity;
		this.currentOrder = currentOrder;
	}

	@Override
	public void onClick(View v) {
		Intent tempIntent = new Intent(this.currentActivity, OrderDetail.class);
		tempIntent.putExtra("orderCreateTime", currentOrder.getCreatedTime());
		tempIntent.putExtra("storeName", currentOrder.getStoreName());
		tempIntent.putExtra("storeId", currentOrder.getStoreId());
		tempIntent.putExtra("projectName", currentOrder.getProjectName());
		tempIntent.putExtra("projectPrice", currentOrder.getPrice());
		tempIntent.putExtra("massagistImgAbsoluteNetworkPath", currentOrder.getMassagistImgAbsoluteNetworkPath());
		tempIntent.putExtra("massagistId", currentOrder.getMassagistId());
		tempIntent.putExtra("orderStatus", currentOrder.getStatus());
		this.currentActivity.startActivity(tempIntent);
	}

}
