/*
 * On click, calls finish() on the stored activity, so Android returns to the activity below it in
 * the back stack.
 */
package com.selmetor.sangnabao.ui;

import android.app.Activity;
import android.view.View;

public class OnClickListener_AllActivityTurnBack implements View.OnClickListener{

	private Activity currentActivity = null;
	
	public OnClickListener_AllActivityTurnBack(Activity activity){
		this.currentActivity = activity;
	}
	
	@Override
	public void onClick(View view) {
		
		this.currentActivity.finish();
	}

}
