/*
 * Starts a new round of location updates when the user taps the locate button, then starts a
 * background thread that later posts the stop code to the owner's handler. The manager, request,
 * listener, handler and code all come from the owner, so the updates started here feed the same
 * listener and are stopped by the same handling as the first request.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storemap;

import android.os.Handler;
import android.view.View;

import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.selmetor.sangnabao.servecommunication.Runnable_WakeFatherThreadXSecondsLater;

/**
 * 该类为 UIThread 提供单击"返回到当前定位"时的监听
 * 单击后重新请求定位服务，并在限定时间后通知主线程停止定位
 */
public class OnClickListener_GetToCurrentLocation implements View.OnClickListener
{
	/** 需要从父主线程中获取的参数们 */
	private Handler fatherHandler;
	private int NOTIMELEFT;
	/**
	 * The wait is in seconds, and onClick multiplies it by 1000, so the 5 passed by the map screen
	 * becomes 5000 ms.
	 */
	private int sleepDuration;
	private TencentLocationManager manager;
	private TencentLocationRequest request;
	private TencentLocationListener_CurrentLocationListener listener;

	/**
	 * 构造函数
	 */
	public OnClickListener_GetToCurrentLocation(Handler fatherHandler, int NOTIMELEFT, int sleepDuration,
	                                            TencentLocationManager manager, TencentLocationRequest request,
	                                            TencentLocationListener_CurrentLocationListener listener)
	{
		super();
		this.fatherHandler = fatherHandler;
		this.NOTIMELEFT = NOTIMELEFT;
		this.sleepDuration = sleepDuration;
		this.manager = manager;
		this.request = request;
		this.listener = listener;
	}

	@Override
	public void onClick(View view)
	{
		//监听单击"我的位置"的事件
		//①请求定位服务
		manager.requestLocationUpdates(request, listener);

		//②开启线程，sleepDuration 秒后给主线程发送 NOTIMELEFT，即请求停止定位服务的消息
		Runnable_WakeFatherThreadXSecondsLater runnable_WakeFatherThreadTenSecondsLater
				= new Runnable_WakeFatherThreadXSecondsLater(fatherHandler, NOTIMELEFT, sleepDuration*1000);
		// Each tap starts its own timer thread, so rapid taps schedule one stop message per tap.
		new Thread(runnable_WakeFatherThreadTenSecondsLater).start();
	}
}
