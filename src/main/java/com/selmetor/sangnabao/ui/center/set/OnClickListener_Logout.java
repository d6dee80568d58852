/*
 * Handles the logout tap on the settings screen. When GlobalVariable holds both account and
 * password, it clears them and the session id from storage and memory and schedules the switch to
 * registration. Otherwise it only shows a not-logged-in toast.
 */
package com.selmetor.sangnabao.ui.center.set;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.ui.registry.Registry;

/**
 * Logs out by dropping the stored and in-memory credentials, then after one second opens the
 * registration screen in place of the app's other screens and closes the given activity.
 */
public class OnClickListener_Logout implements View.OnClickListener {

	private Activity currentActivity; // 调用该Activity的当前Activity

	public OnClickListener_Logout(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void onClick(View view) {
		Log.i("测试", "退出当前账号 GlobalVariable.userAccount = "
				+ GlobalVariable.userAccount + " &  GlobalVariable.password="
				+ (GlobalVariable.password != null ? "***" : null));
		if (GlobalVariable.userAccount != null
				&& GlobalVariable.password != null) {
			// 移除缓存中的账号密码
			// 用户的个人信息, 该文件存放用户账号与密码
			SharedPreferences sharedPreferences = currentActivity
					.getSharedPreferences("userInformation",
							Activity.MODE_PRIVATE);
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences
					.edit();
			sharedPreferencesEditor.remove("userAccount");
			sharedPreferencesEditor.remove("password");
			// commit() writes synchronously, so the keys are gone from "userInformation" before
			// the in-memory fields are cleared and the delayed switch is scheduled.
			sharedPreferencesEditor.commit();

			// 清空全局变量中的用户名和密码
			GlobalVariable.userAccount = null;
			GlobalVariable.password = null;
			GlobalVariable.JSessionIdString = null;
			
			Toast.makeText(currentActivity, "退出成功，1秒后跳转到注册界面", 1000).show();
			// new Handler() binds to the looper of the calling thread, which is the UI thread for
			// a click, so the Runnable runs on that thread 1000 ms later while the toast is still
			// showing.
			Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {
	            public void run() {
	            	// NEW_TASK together with CLEAR_TASK empties the existing task before Registry
	            	// starts, so the back key cannot return to screens opened while logged in.
	            	currentActivity.startActivity(new Intent(currentActivity, Registry.class)
	            			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	            	currentActivity.finish(); 
	            }  
	        }, 1000);  
			
			
		} else {
			Toast.makeText(currentActivity, "您未登陆", 1000).show();
		}

	}

}
