/*
 * Gets one location fix, then fetches nearby stores page by page into storeList, the list that
 * Adapter_StoreList shows. Every step meets in uiHandler: a fix stops location updates and starts
 * page 1 on a worker thread, each success appends that page and starts the next, and a failure
 * ends the chain. Clicks go through onStoreChosen, which subclasses such as ChooseStore override.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.servecommunication.Runnable_GetNearbyStores;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityOpenAnotherActivity;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;
import com.selmetor.sangnabao.ui.TencentLocationListener_Location;
import com.selmetor.sangnabao.ui.mainpage.store.Store;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.StoreDetail;
import com.selmetor.sangnabao.ui.mainpage.store.storemap.StoreMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有商家页面：定位后逐页获取附近的商家，由近到远列出，直到没有下一页
 * 点击商家进入商家详情，地图入口打开商家地图
 */
public class StoreList extends Activity {

	/**
	 * These message codes must stay distinct, because one handler switches on all of them.
	 */
	private final int LOCATIONACQUIRED = 0;
	private final int GETNEARBYSTORES_SUCCEED = 1;
	private final int GETNEARBYSTORES_FAILED = 2;

	//腾讯定位服务管理对象
	private TencentLocationManager manager;
	//位置变化监听器
	private TencentLocationListener_Location listener;
	private double latitude;
	/**
	 * Stored so that every page request uses the same position as page 1.
	 */
	private double longitude;
	/**
	 * The next page to ask for; it starts at 1 and grows by one after each successful page.
	 */
	private int currentPage = 1;

	private List<Store> storeList = new ArrayList<Store>();
	private Adapter_StoreList adapter_StoreList;

	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATIONACQUIRED:
				// Updates stop on the first fix, so a later fix cannot start a second page chain
				// over the same list.
				manager.removeUpdates(listener);
				TencentLocation location = (TencentLocation) msg.obj;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				new Thread(new Runnable_GetNearbyStores(uiHandler, GETNEARBYSTORES_SUCCEED, GETNEARBYSTORES_FAILED, latitude, longitude, currentPage)).start();
				break;
			case GETNEARBYSTORES_SUCCEED:
				//把这一页的商家加到列表后面，再请求下一页
				storeList.addAll((List<Store>) msg.obj);
				adapter_StoreList.notifyDataSetChanged();
				currentPage++;
				new Thread(new Runnable_GetNearbyStores(uiHandler, GETNEARBYSTORES_SUCCEED, GETNEARBYSTORES_FAILED, latitude, longitude, currentPage)).start();
				break;
			case GETNEARBYSTORES_FAILED:
				//没有下一页了
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage_store_storelist);

		findViewById(R.id.mainpage_storelist_imageview_turnback).setOnClickListener(new OnClickListener_AllActivityTurnBack(this));
		findViewById(R.id.mainpage_storelist_textview_storemap).setOnClickListener(new OnClickListener_AllActivityOpenAnotherActivity(this, StoreMap.class));

		ListView storeListView = (ListView) findViewById(R.id.mainpage_storelist_listview_storelist);
		adapter_StoreList = new Adapter_StoreList(this, storeList);
		storeListView.setAdapter(adapter_StoreList);
		storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list that the adapter shows, so it names the
				// clicked store.
				onStoreChosen(storeList.get(position));
			}
		});

		manager = TencentLocationManager.getInstance(this);
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setRequestLevel(3);
		listener = new TencentLocationListener_Location(uiHandler, LOCATIONACQUIRED);
		// The listener gets uiHandler and LOCATIONACQUIRED, which is the code that the handler's
		// first case acts on.
		manager.requestLocationUpdates(request, listener);
	}

	//离开页面时解除定位监听，定位还没到时它仍在监听
	@Override
	protected void onDestroy() {
		manager.removeUpdates(listener);
		super.onDestroy();
	}

	//点击商家：进入商家详情
	protected void onStoreChosen(Store store) {
		Intent intent = new Intent(this, StoreDetail.class);
		intent.putExtra("storeId", store.getStoreId());
		startActivity(intent);
	}
}
