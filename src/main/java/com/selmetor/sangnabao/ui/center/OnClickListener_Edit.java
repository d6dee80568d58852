/*
 * Opens the Edit activity on click, passing the user name, the gender text and the image URL last
 * stored in Center's static fields. Each extra is null if Center has not yet handled a profile.
 */
package com.selmetor.sangnabao.ui.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.center.edit.Edit;

/**
 * 编辑监听器,点击页面上的编辑图片时会进行编辑
 */
public class OnClickListener_Edit implements View.OnClickListener
{
	private Activity currentActivity;

	public OnClickListener_Edit(Activity currentActivity)
	{
		this.currentActivity = currentActivity;
	}

	@Override
	public void onClick(View arg0)
	{
		Intent intent = new Intent(currentActivity, Edit.class);
		intent.putExtra("userName", Center.userName);
		intent.putExtra("userGender", Center.userGender);
		intent.putExtra("userImgAbsoluteNetworkPath", Center.userImgAbsoluteNetworkPath);
		currentActivity.startActivity(intent);
	}

}
