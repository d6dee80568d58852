/*
 * Tap handler for a project row that opens StoreDetail for the store id given when the listener
 * was built.
 */
package com.selmetor.sangnabao.ui.mainpage.projectlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.mainpage.store.storedetail.StoreDetail;

public class OnClickListener_ProjectListItem_ToStoreDetail implements View.OnClickListener{

	private Activity currentActivity;
	private String storeId;
	
	public OnClickListener_ProjectListItem_ToStoreDetail(Activity currentActivity,String storeId)
	{
		this.currentActivity = currentActivity;
		this.storeId = storeId;
	}

	@Override
	public void onClick(View view) {
		Intent tempIntent = new Intent(currentActivity,StoreDetail.class);
		// StoreDetail reads this extra under the key "storeId".
		tempIntent.putExtra("storeId",storeId);
		currentActivity.startActivity(tempIntent);
	}

}
