/*
 * On each click, shows a fixed message as a long-duration toast with the stored activity as
 * context; the click has no other effect.
 */
package com.selmetor.sangnabao.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public class OnClickListener_NotIntoUse implements View.OnClickListener{

	private Activity currentActivity = null;
	
	public OnClickListener_NotIntoUse(Activity activity){
		this.currentActivity = activity;
	}
	
	@Override
	public void onClick(View view) {
		
		Toast.makeText(this.currentActivity, "\u5bf9\u4e0d\u8d77\uff0c\u8be5\u529f\u80fd\u6b63\u5728\u6d4b\u8bd5\u4e2d", Toast.LENGTH_LONG).show();
	}

}
