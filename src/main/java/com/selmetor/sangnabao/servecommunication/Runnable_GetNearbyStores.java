/*
 * Fetches nearby stores with a GET request and hands the receiver a parsed List of Store rather
 * than raw text. Four cases count as failure: no response, a non-200 status, a null or empty body,
 * and a parse result that is null or empty. Each of them sends GETNEARYSTORES_FAILED.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.ui.mainpage.store.Store;

import java.util.List;

/**
 * 从网络上获取所有附近服务地点信息
 * 
 */
public class Runnable_GetNearbyStores implements Runnable {
	private Handler fatherHandler; // 上级Handler，期望的发送信息使用
	private int GETNEARYSTORES_FAILED;
	private int GETNEARBYSTORES_SUCCEED;
	private double latitude; // 纬度
	private double longitude; // 经度
	private int currentPage; // 请求的页数

	/**
	 * Unlike the string-based runners, coordinates arrive as doubles and in latitude, longitude
	 * order.
	 */
	public Runnable_GetNearbyStores(Handler fatherHandler,
			int GETNEARBYSTORES_SUCCEED, int GETNEARYSTORES_FAILED,
			double latitude, double longitude, int currentPage) {
		this.fatherHandler = fatherHandler;
		this.GETNEARYSTORES_FAILED = GETNEARYSTORES_FAILED;
		this.GETNEARBYSTORES_SUCCEED = GETNEARBYSTORES_SUCCEED;
		this.latitude = latitude;
		this.longitude = longitude;
		this.currentPage = currentPage;
	}

	@Override
	public void run() {
		// 向服务器发送GET请求获取所有服务地点信息
		String params = "latitude=" + latitude + "&longitude=" + longitude
				+ "&page=" + currentPage;
		HttpResponseMessage httpResponseMessage = HttpUtil
				.getForResponse(NetworkConfigs.serverAddr + NetworkConfigs.getNearByStoresRelativeAddr,
						params, null);
		if (httpResponseMessage == null) {
			// 没有网络返回空
			fatherHandler.sendEmptyMessage(GETNEARYSTORES_FAILED);
		} else if (httpResponseMessage.getResponseCode() != 200) {
			// 网络已通畅，但是返回码不是200，则服务器不正常工作
			fatherHandler.sendEmptyMessage(GETNEARYSTORES_FAILED);
		} else {
			if (httpResponseMessage.getContent() == null
					|| httpResponseMessage.getContent().isEmpty()) {
				// 返回报文为空或者不存在
				fatherHandler.sendEmptyMessage(GETNEARYSTORES_FAILED);
				return;
			}
			// 执行到这里说明网络通畅，服务器正常
			List<Store> storeList = JsonUtil
					.analysis_HttpResponseMessage_NearbyStores(httpResponseMessage
							.getContent());
			// An empty list counts as failure, so a page with no stores reaches the receiver as
			// the failure code, not as an empty success.
			if (storeList == null || storeList.isEmpty()) {
				// JSON解析内容为空，则直接结束
				Log.i("测试", "JSON解析内容为空，则直接结束");
				fatherHandler.sendEmptyMessage(GETNEARYSTORES_FAILED);
				return;
			}
			// 如果返回报文存在且正常，直接将返回报文返回即可
			Message msg = new Message();
			msg.what = GETNEARBYSTORES_SUCCEED;
			msg.obj = storeList;
			fatherHandler.sendMessage(msg);
		}
	}
}
