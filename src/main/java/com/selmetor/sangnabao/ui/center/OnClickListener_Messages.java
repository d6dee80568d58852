/*
 * A click listener that keeps the activity given at construction; its onClick takes no action.
 */
package com.selmetor.sangnabao.ui.center;

import android.app.Activity;
import android.view.View;

/**
 * 消息监听器
 */
public class OnClickListener_Messages implements
		View.OnClickListener
{
	private Activity currentActivity;

	public OnClickListener_Messages(Activity currentActivity)
	{
		this.currentActivity = currentActivity;
	}

	@Override
	public void onClick(View arg0)
	{
	}

}
