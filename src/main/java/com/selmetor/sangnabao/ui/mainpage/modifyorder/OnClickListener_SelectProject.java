/*
 * Opens the project picker for one order row once a shop is chosen, with both ID and name
 * non-empty. It passes the row index as a string and the shop ID; otherwise it shows a long toast
 * asking for a shop first.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selmetor.sangnabao.ui.mainpage.modifyorder.chooseproject.ChooseProject;

public class OnClickListener_SelectProject implements View.OnClickListener {
	private Activity currentActivity;
	private int fatherViewIndex;
	private int requestCode;

	public OnClickListener_SelectProject(Activity currentActivity,
			int fatherViewIndex, int requestCode) {
		this.currentActivity = currentActivity;
		this.fatherViewIndex = fatherViewIndex;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v) {
		// 检查是否已经选择了门店，如果没有选择门店，就提示用户选择门店
		if (null != ModifyOrder.storeId && !ModifyOrder.storeId.isEmpty()
				&& null != ModifyOrder.storeName
				&& !ModifyOrder.storeName.isEmpty()) {
			// 可以选择了，跳入项目信息界面
			Intent intent = new Intent(currentActivity, ChooseProject.class);
			intent.putExtra("fatherViewIndex", String.valueOf(fatherViewIndex));
			intent.putExtra("storeId", ModifyOrder.storeId);
			// requestCode is how the activity's result handler knows the reply came from the
			// project picker.
			currentActivity.startActivityForResult(intent, requestCode);
		} else {
			// 提示用户选择门店
			Toast.makeText(currentActivity, "请先选择门店", Toast.LENGTH_LONG)
					.show();
		}

	}

}
