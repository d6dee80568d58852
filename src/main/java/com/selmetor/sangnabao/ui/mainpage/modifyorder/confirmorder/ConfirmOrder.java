/*
 * Shows the order to be confirmed and leads into payment. onCreate reads the order id, total and
 * creation time from the Intent, takes the store name and order list from ModifyOrder's static
 * fields, and adds one row per order item. It then sums the item prices for the amount shown.
 * orderId and totalPrice are static so that OnClickListener_ZhiFuBao can read them when the
 * payment row is tapped.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder.confirmorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.ModifyOrder;
import com.selmetor.sangnabao.ui.orders.fragment.Order;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ConfirmOrder extends Activity{

	private TextView orderCreateTimeTextView;
	private String orderCreateTime;
	private TextView storeNameTextView;
	private LinearLayout orderListLinearLayout;
	private LayoutInflater inflater;
	private DisplayMetrics dm;
	/**
	 * Replaced only when the Intent carries extras; otherwise the values from the previous
	 * ConfirmOrder stay. A key that is missing from the Bundle gives null.
	 */
	public static String orderId;
	public static String totalPrice;
	private TextView orderListTotalTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage_modifyorder_confirmorder);
		
		//接收传过来的订单Id和总价
		Intent tempIntent = getIntent();
		if (tempIntent != null)
		{
			Bundle tempBundle = tempIntent.getExtras();
			if(tempBundle != null)
			{
				orderId = tempBundle.getString("orderId");
				totalPrice = tempBundle.getString("totalPrice");
			}
		}
		
		//获取布局加载器
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//获取显示属性
		dm = new DisplayMetrics();
		// The metrics turn the 60 dp avatar size into pixels further down.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		//获得父亲传过来的订单创建时间
		Intent fatherIntent = getIntent();
		if(fatherIntent != null)
		{
			Bundle fatherBundle = fatherIntent.getExtras();
			if(fatherBundle != null)
			{
				orderCreateTime = fatherBundle.getString("orderListCreateTime");
			}
		}
		
		//获取返回ImageView
		ImageView turnbackImageView = (ImageView) findViewById(R.id.mainpage_modifyorder_confirmorder_imageview_turnback);
		OnClickListener_AllActivityTurnBack onClickListener_AllActivityTurnBack = new OnClickListener_AllActivityTurnBack(this);
		turnbackImageView.setOnClickListener(onClickListener_AllActivityTurnBack);
		
		//获取订单创建时间TextView并设置订单创建时间
		orderCreateTimeTextView = (TextView) findViewById(R.id.mainpage_modifyorder_confirmorder_textview_ordercreatetime);
		// When no time was passed, the layout's default text stays.
		if(orderCreateTime != null)
		{
			orderCreateTimeTextView.setText(orderCreateTime);
		}
		
		//获取店铺名称TextView并设置店铺名称
		storeNameTextView = (TextView) findViewById(R.id.mainpage_modifyorder_confirmorder_textview_storename);
		// ModifyOrder.storeName has to be set before this activity starts.
		storeNameTextView.setText(ModifyOrder.storeName);
		
		//获取显示项目列表的LinearLayout
		orderListLinearLayout = (LinearLayout) findViewById(R.id.mainpage_modifyorder_confirmorder_linearlayout_items);
		
		//显示订单列表
		if(ModifyOrder.orderList != null)
		{
			for(int i = 0;i<ModifyOrder.orderList.size();i++)
			{
				Order currentOrder = ModifyOrder.orderList.get(i);
				// Null entries in the list get no row at all.
				if(currentOrder != null)
				{
					//打开项目条目布局
					View orderChildView = inflater.inflate(R.layout.anyfather_confirmingorder_item, orderListLinearLayout, false);
					
					//项目名称
					String projectName = currentOrder.getProjectName();
					if(projectName != null)
					{
						TextView projectNameTextView = (TextView) orderChildView.findViewById(R.id.anyfather_confirmingorder_item_textview_projectname);
						projectNameTextView.setText(projectName);
					}
					
					//技师头像
					String massagistImgAbsoluteNetworkPath = currentOrder.getMassagistImgAbsoluteNetworkPath();
					if(massagistImgAbsoluteNetworkPath != null && !massagistImgAbsoluteNetworkPath.isEmpty())
					{
						String massagistImgFileName = HttpStringUtil.getFileName(massagistImgAbsoluteNetworkPath);
						// The avatar is looked for only in the external cache, under the file name
						// taken from its URL; if it has not been downloaded yet, the row keeps the
						// layout's default image.
						File massagistImgFile = new File(getExternalCacheDir().getPath(),massagistImgFileName);
						if(massagistImgFile.exists())
						{
							try {
								FileInputStream fin = new FileInputStream(massagistImgFile);
								// 60 dp in pixels with integer math: at 480 dpi 60*480/160 = 180
								// px, and at 120 dpi it is 45 px.
								Bitmap massagistImgBitmap = BitmapUtil.getReboundedBitmap(fin, 60*dm.densityDpi/160, 60*dm.densityDpi/160);
								ImageView massagistImgImageView = (ImageView) orderChildView.findViewById(R.id.anyfather_confirmingorder_item_imageview_massagistpicture);
								// The rescaled bitmap is made round before it is shown.
								massagistImgImageView.setImageBitmap(BitmapUtil.getRoundBitmap(massagistImgBitmap));
								fin.close();
							} catch (FileNotFoundException e) {
								//读取失败时不显示头像
							} catch (IOException e) {
								//读取失败时不显示头像
							}
						}
						
					}
					
					//将项目条目添加到订单列表中
					orderListLinearLayout.addView(orderChildView);
				}
			}
		}
		
		//获取和计算订单列表总价
		orderListTotalTextView = (TextView) findViewById(R.id.mainpage_modifyorder_confirmorder_textview_ordertotalprice);
		// This second pass over the same list computes the total that is displayed. That sum is
		// not written to totalPrice, so payment still uses the total passed in the Intent.
		if(ModifyOrder.orderList != null)
		{
			//订单列表总价
			double totalOrderListPrice = 0.0;
			
			for(int i = 0;i<ModifyOrder.orderList.size();i++)
			{
				Order currentOrder = ModifyOrder.orderList.get(i);
				if(currentOrder != null)
				{
					if(currentOrder.getProjectPrice() != null)
					{
						// Each price must be a string that Double.parseDouble can read, such as
						// "58" or "29.5". Items with a null price add nothing to the sum.
						totalOrderListPrice = totalOrderListPrice + Double.parseDouble(currentOrder.getProjectPrice());
					}
					
				}
			}
			// A double joined to a string keeps its decimal part, so prices "30" and "58" display
			// as 应付金额:88.0元.
			orderListTotalTextView.setText("应付金额:"+totalOrderListPrice+"元");
		}
		
		//点击支付宝支付
		RelativeLayout zhifubaoRelativeLayout = (RelativeLayout) findViewById(R.id.mainpage_modifyorder_confirmorder_relativeylayout_zhifubao);
		// The payment row is the only route to payment, and the listener reads the static orderId
		// and totalPrice when it is tapped.
		OnClickListener_ZhiFuBao onClickListener_ZhiFuBao = new OnClickListener_ZhiFuBao(this);
		zhifubaoRelativeLayout.setOnClickListener(onClickListener_ZhiFuBao);
	}

}
