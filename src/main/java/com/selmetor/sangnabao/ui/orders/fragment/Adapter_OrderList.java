/*
 * Binds a list of Order objects to list rows and fills in image, project name, duration, price,
 * creation date, store name and massagist name. A field whose value is null or empty hides its
 * view. The project image is only read from a file in the app's external cache named after the
 * image URL; if no such file exists a placeholder drawable is shown, and nothing here downloads
 * it. Each row also gets a click listener that opens that order's detail screen.
 */
package com.selmetor.sangnabao.ui.orders.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class Adapter_OrderList extends BaseAdapter {
	private Activity currentActivity;
	private LayoutInflater inflater;
	private List<Order> orderList;

	public Adapter_OrderList(Activity currentActivity, List<Order> orderList) {
		this.currentActivity = currentActivity;
		inflater = (LayoutInflater) currentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing.
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList == null ? null : orderList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int currentPosition, View targetView, ViewGroup viewGroup) {
		// Reused rows still hold the previous order's content, so every field below sets both its
		// visibility and its content.
		if (null == targetView) {
			targetView = inflater.inflate(
					R.layout.orders_fragment_pulltorefreshlistview_item,
					viewGroup, false);
		}
		// A new listener holding this position's order replaces the one left on a recycled row.
		OnClickListener_OrderListItem onClickListener = new OnClickListener_OrderListItem(
				currentActivity, orderList.get(currentPosition));
		targetView.setOnClickListener(onClickListener);
		// 获取图片
		String projectImgAbsoluteNetworkPath = orderList.get(currentPosition)
				.getProjectImgAbsoluteNetworkPath();
		ImageView tempImageView = ((ImageView) targetView
				.findViewById(R.id.orders_fragment_listview_item_imageview_order));
		if (null == projectImgAbsoluteNetworkPath
				|| projectImgAbsoluteNetworkPath.isEmpty()) {
			// INVISIBLE keeps the image's space in the layout, unlike the GONE used for the text
			// fields.
			tempImageView.setVisibility(View.INVISIBLE);
		} else {
			// 复用的视图可能已被隐藏
			tempImageView.setVisibility(View.VISIBLE);
			// The file name comes from the URL via HttpStringUtil and is looked up in the external
			// cache directory.
			String projectImgFileName = HttpStringUtil
					.getFileName(projectImgAbsoluteNetworkPath);
			File projectImgFile = new File(currentActivity
					.getExternalCacheDir().getPath(), projectImgFileName);
			if (projectImgFile.exists()) {
				FileInputStream fin;
				try {
					fin = new FileInputStream(projectImgFile);
					// Decoded through BitmapUtil with arguments 100 and 100. If opening or reading
					// fails the exception is swallowed and a recycled row keeps its old bitmap.
					Bitmap tempProjectImgBitmap = BitmapUtil
							.getReboundedBitmap(fin, 100, 100);
					tempImageView.setImageBitmap(tempProjectImgBitmap);
					fin.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			} else {
				tempImageView.setImageResource(R.drawable.mainpage_projecttypelist_item_hintpicture);
			}
		}
		// 获取项目名
		String projectName = orderList.get(currentPosition).getProjectName();
		TextView tempTextview = ((TextView) targetView
				.findViewById(R.id.orders_fragment_listview_item_textview_projectname));
		if (null == projectName || projectName.isEmpty()) {
			tempTextview.setVisibility(View.GONE);
		} else {
			tempTextview.setVisibility(View.VISIBLE);
			tempTextview.setText(projectName);
		}
		// 获取项目时长
		TextView tempTextview2 = ((TextView) targetView
				.findViewById(R.id.orders_fragment_listview_item_textview_duration));
		String stringProjectStartTime = orderList.get(currentPosition)
				.getStartTime();
		String stringProjectEndTime = orderList.get(currentPosition)
				.getEndTime();
		if (null == stringProjectStartTime || stringProjectStartTime.isEmpty()
				|| null == stringProjectEndTime || stringProjectEndTime.isEmpty()) {
			tempTextview2.setVisibility(View.GONE);
		} else {
			// Both strings are parsed as decimal longs in milliseconds. Integer division gives
			// whole minutes, e.g. start 1000000 and end 4600000 give 3600000 / 60000 = 60, shown
			// as 60分钟, while 90 seconds truncates to 1.
			long longProjectStartTime = Long.parseLong(stringProjectStartTime);
			long projectStartTime = longProjectStartTime;
			long longProjectEndTime = Long.parseLong(stringProjectEndTime);
			long projectEndTime = longProjectEndTime;
			long duration = (projectEndTime - projectStartTime) / 60000;
			tempTextview2.setVisibility(View.VISIBLE);
			tempTextview2.setText(duration + "分钟");
		}
		// 获取项目价格
		String orderPrice = orderList.get(currentPosition).getPrice();
		TextView tempTextview3 = ((TextView) targetView
				.findViewById(R.id.orders_fragment_listview_item_textview_cost));
		if (null == orderPrice || orderPrice.isEmpty()) {
			tempTextview3.setVisibility(View.GONE);
			Log.i("测试", "没有价格数据");
		} else {
			tempTextview3.setVisibility(View.VISIBLE);
			// The price string is shown as given, wrapped in the currency sign and unit, with no
			// numeric formatting.
			tempTextview3.setText("￥" + orderPrice + "元");
		}
		// 获取订单创建时间
		String orderCreatedTime = orderList.get(currentPosition)
				.getCreatedTime();
		TextView tempTextview4 = ((TextView) targetView
				.findViewById(R.id.orders_fragment_listview_item_textview_date));
		if (null == orderCreatedTime || orderCreatedTime.isEmpty()) {
			tempTextview4.setVisibility(View.GONE);
		} else {
			// The created time is an epoch-millisecond string formatted in the default time zone.
			// NumberFormatException extends IllegalArgumentException, so a non-numeric string is
			// caught below too and the date is hidden.
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日   HH:mm");
			try {
				String format = sdf.format(Long.parseLong(orderCreatedTime));
				if (null == format || format.isEmpty()) {
					tempTextview4.setVisibility(View.GONE);
				} else {
					tempTextview4.setVisibility(View.VISIBLE);
					tempTextview4.setText(format);
				}
			} catch (IllegalArgumentException e) {
				tempTextview4.setVisibility(View.GONE);
				Log.i("测试", "第" + currentPosition + "项order创建时间格式化异常");
			}

		}
		// 获取项目店名
		String storeName = orderList.get(currentPosition).getStoreName();
		TextView tempTextview5 = ((TextView) targetView
				.findViewById(R.id.orders_fragment_listview_item_textview_storename));
		if (null == storeName || storeName.isEmpty()) {
			tempTextview5.setVisibility(View.GONE);
		} else {
			tempTextview5.setVisibility(View.VISIBLE);
			tempTextview5.setText(storeName);
		}
		// 获取技师名
		String massagistName = orderList.get(currentPosition)
				.getMassagistName();
		TextView tempTextview6 = ((TextView) targetView
				.findViewById(R.id.orders_fragment_listview_item_textview_massagistname));
		if (null == massagistName || massagistName.isEmpty()) {
			tempTextview6.setVisibility(View.GONE);
		} else {
			tempTextview6.setVisibility(View.VISIBLE);
			// The prefix labels the name as the massagist's.
			tempTextview6.setText("技师:" + massagistName);
		}
		return targetView;
	}

}
