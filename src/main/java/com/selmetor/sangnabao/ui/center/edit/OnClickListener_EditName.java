/*
 * Opens the ChangeName screen for a result. Edit passes GETUSERNAME here, so the new name returns
 * to Edit.onActivityResult under that request code.
 */
package com.selmetor.sangnabao.ui.center.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.center.edit.changename.ChangeName;

public class OnClickListener_EditName implements View.OnClickListener
{
	private Activity currentActivity;   //当前的Activity
	private int requestCode;
	
	public OnClickListener_EditName(Activity currentActivity, int requestCode)   //currentActivity就是响应的RequestCode的那个Activity
	{
		this.currentActivity = currentActivity;
		this.requestCode = requestCode;
 	}
	
	@Override
	public void onClick(View arg0)
	{
		Intent tempIntent = new Intent(currentActivity, ChangeName.class);
		currentActivity.startActivityForResult(tempIntent, requestCode);
	} 
}
