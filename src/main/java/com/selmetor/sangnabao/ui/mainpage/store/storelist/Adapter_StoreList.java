/*
 * Binds a list of Store objects to ListView rows, one row per store in list order. The position
 * serves as both the item ID and the list index.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.mainpage.store.Store;

import java.util.List;

/**
 * 商家列表的适配器，每行显示商家名称、地址和距离
 */
public class Adapter_StoreList extends BaseAdapter {

	private List<Store> storeList;
	private LayoutInflater inflater;

	public Adapter_StoreList(Activity currentActivity, List<Store> storeList) {
		this.inflater = LayoutInflater.from(currentActivity);
		// Keeps the caller's list itself, so appending to it and calling notifyDataSetChanged
		// shows the new rows.
		this.storeList = storeList;
	}

	@Override
	public int getCount() {
		return storeList.size();
	}

	@Override
	public Object getItem(int index) {
		return storeList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup container) {
		// The ListView attaches the returned row itself, so attachToRoot is false.
		View view = inflater.inflate(R.layout.mainpage_store_storelist_item, container, false);
		Store store = storeList.get(index);
		((TextView) view.findViewById(R.id.mainpage_storelist_item_textview_storename)).setText(store.getStoreName());
		((TextView) view.findViewById(R.id.mainpage_storelist_item_textview_address)).setText(store.getAddress());
		((TextView) view.findViewById(R.id.mainpage_storelist_item_textview_distance)).setText(store.getDistance() + "km");
		return view;
	}
}
