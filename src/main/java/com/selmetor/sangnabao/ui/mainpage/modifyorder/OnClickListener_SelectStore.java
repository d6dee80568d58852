/*
 * Starts the shop picker for a result with the request code given at construction, so the activity
 * can match the reply. It runs no checks first.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.mainpage.modifyorder.choosestore.ChooseStore;

public class OnClickListener_SelectStore implements View.OnClickListener {
	private Activity currentActivity;
	private int requestCode;

	public OnClickListener_SelectStore(Activity currentActivity, int requestCode) {
		this.currentActivity = currentActivity;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View arg0) {
		// 打开“选择门店”页面
		Intent intent = new Intent(currentActivity, ChooseStore.class);
		currentActivity.startActivityForResult(intent, requestCode);
	}
}
