/*
 * On each click, starts the activity whose class was given at construction, using the stored
 * activity as the Intent's context.
 */
package com.selmetor.sangnabao.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class OnClickListener_AllActivityOpenAnotherActivity implements View.OnClickListener{

	private Activity currentActivity = null;
	private Class<?> cls = null; 
	
	public OnClickListener_AllActivityOpenAnotherActivity(Activity activity,Class<?> cls){
		this.currentActivity = activity;
		this.cls = cls;
	}
	
	@Override
	public void onClick(View view) {
		
		Intent tempIntent = new Intent(this.currentActivity,this.cls);

		this.currentActivity.startActivity(tempIntent);
	}

}
