/*
 * Starts the StoreList activity from the activity it was given, on every click of the view it is
 * attached to.
 */
package com.selmetor.sangnabao.ui.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.mainpage.store.storelist.StoreList;

/**
 * 
 * 跳转到所有商家页面
 *
 */
public class OnClickListener_Stores implements View.OnClickListener {

	private Activity currentActtvity;
	
	public OnClickListener_Stores(Activity currentActtvity){
		this.currentActtvity=currentActtvity;
	}

	@Override
	public void onClick(View clickedView) {
		currentActtvity.startActivity(new Intent(this.currentActtvity,StoreList.class));
	}
	
}
