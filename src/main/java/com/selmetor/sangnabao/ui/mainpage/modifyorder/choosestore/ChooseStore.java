/*
 * Reuses the whole StoreList screen and changes only its click hook, so choosing a store returns
 * the store's ID and name instead of opening its details.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder.choosestore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.mainpage.store.Store;
import com.selmetor.sangnabao.ui.mainpage.store.storelist.StoreList;

/**
 * 下单时选择商家：列出附近的商家，点击一个就把它的ID和名称返回给下单页面
 * 直接返回时不带回任何Intent
 */
public class ChooseStore extends StoreList {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, whose setContentView creates this view, and hides the map
		// entry.
		findViewById(R.id.mainpage_storelist_textview_storemap).setVisibility(View.GONE);
	}

	@Override
	protected void onStoreChosen(Store store) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("storeId", store.getStoreId());
		returnIntent.putExtra("storeName", store.getStoreName());
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
