/*
 * On click, opens the Set activity when GlobalVariable holds both an account and a password, and
 * otherwise shows a not-logged-in toast.
 */
package com.selmetor.sangnabao.ui.center;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.ui.center.set.Set;

/**
 * 设置监听器
 */
public class OnClickListener_Set implements
		View.OnClickListener
{
	/**
	 * 当前Activity,用来将新的页面元素添加进当前Activity,Mainly for Toast.
	 */
	private Activity currentActivity;

	public OnClickListener_Set(Activity currentActivity)
	{
		this.currentActivity = currentActivity;
	}

	@Override
	public void onClick(View arg0)
	{
		// The password is logged only as *** or null, never as its value.
		Log.i("测试","设置  GlobalVariable.userAccount = "+GlobalVariable.userAccount+" &  GlobalVariable.password="+(GlobalVariable.password!=null?"***":null));
		// The check runs at click time, so a logout after the listener was attached leads to the
		// toast.
		if(GlobalVariable.userAccount!=null&&GlobalVariable.password!=null){//如果用户已经登陆
			//跳转至设置界面
			currentActivity.startActivity(new Intent(currentActivity,Set.class));
		}else{//如果用户没有登陆
			Toast.makeText(currentActivity, "您未登陆", 1000).show();
		}
	}

}
