/*
 * Opens the store detail screen for whichever store the tapped info panel currently holds as its
 * tag.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storemap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.mainpage.store.Store;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.StoreDetail;

/**
 * 监听门店信息视图有没有被点击
 * 如果被点击，则跳转到门店详情页面
 */
public class OnClickListener_StoreIntroduction implements View.OnClickListener
{
	/** 需要从父主线程中获取的参数们 */
	private Activity activity;

	/**
	 * 构造函数
	 */
	public OnClickListener_StoreIntroduction(Activity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View clickedView)
	{
		//①获取当前被点击视图的标签（为门店类对象）
		Store currentStore = (Store) clickedView.getTag();

		//②根据获取到的门店类对象，跳转到门店详情页面
		Intent intent = new Intent(activity, StoreDetail.class);
		// The tag must be a Store set by the marker click handler, and only its store id is passed
		// on, under the key storeId.
		intent.putExtra("storeId", currentStore.getStoreId());
		activity.startActivity(intent);
	}
}
