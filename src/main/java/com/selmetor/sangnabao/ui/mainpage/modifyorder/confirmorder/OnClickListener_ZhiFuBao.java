/*
 * On a tap, starts PayDemoActivity and passes it ConfirmOrder's static order id and total price.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder.confirmorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.pay.demo.PayDemoActivity;

public class OnClickListener_ZhiFuBao implements View.OnClickListener{

	private Activity currentActivity;
	
	public OnClickListener_ZhiFuBao(Activity currentActivity)
	{
		this.currentActivity = currentActivity;
	}

	@Override
	public void onClick(View view) {
		Intent tempIntent = new Intent(currentActivity,PayDemoActivity.class);
		// The values are read at click time, so they come from the ConfirmOrder that was created
		// most recently.
		tempIntent.putExtra("orderId", ConfirmOrder.orderId);
		tempIntent.putExtra("totalPrice", ConfirmOrder.totalPrice);
		currentActivity.startActivity(tempIntent);
	}

}
