/*
 * Closes the activity passed at construction whenever the view this listener is attached to is
 * clicked.
 */
package com.selmetor.sangnabao.ui.center;

import android.app.Activity;
import android.view.View;

/**
 * 回退按钮监听器
 */
public class OnClickListener_Turnback implements
		View.OnClickListener
{
	private Activity currentActivity;

	public OnClickListener_Turnback(Activity currentActivity)
	{
		this.currentActivity = currentActivity;
	}

	@Override
	public void onClick(View clickedView)
	{
		currentActivity.finish();
	}

}
