/*
 * Posts the caller's coordinates, a fixed gender value and a page number to the nearby-massagists
 * endpoint, then reports the outcome to the caller's Handler with one of three caller-chosen
 * codes. A null response maps to TERRIBLENETWORK, and any status other than 200 maps to NOSERVICE.
 * Otherwise the raw response body is passed on unparsed, so the receiver must parse it and cope
 * with an empty or null body.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;

import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Runnable_GetNearbyMassagists implements Runnable {
	private Handler fatherHandler;
	private int GETRESPONSEMESSAGE;
	private int TERRIBLENETWORK;
	private int NOSERVICE;
	private String latitude; // 经纬度
	private String longitude; // 经纬度
	private int currentPage; // 请求的页数

	/**
	 * Longitude comes before latitude in the parameter list, so callers must pass them in that
	 * order even though the request sends latitude first.
	 */
	public Runnable_GetNearbyMassagists(Handler fatherHandler,
			int GETRESPONSEMESSAGE, int NOSERVICE, int TERRIBLENETWORK,
			String longitude, String latitude, int currentPage) {
		this.fatherHandler = fatherHandler;
		this.GETRESPONSEMESSAGE = GETRESPONSEMESSAGE;
		this.NOSERVICE = NOSERVICE;
		this.TERRIBLENETWORK = TERRIBLENETWORK;
		this.latitude = latitude;
		this.longitude = longitude;
		this.currentPage = currentPage;
	}

	@Override
	public void run() {
		// 向服务器发送POST请求获取附近推拿师
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
		valuePairList.add(new BasicNameValuePair("latitude", latitude)); // 纬度
		valuePairList.add(new BasicNameValuePair("longitude", longitude)); // 经度
		valuePairList.add(new BasicNameValuePair("gender", "2")); // 男性or女性
		// The page goes out as its decimal text, so 3 becomes "3".
		valuePairList.add(new BasicNameValuePair("page", Integer
				.valueOf(currentPage).toString())); // 请求的页数
		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.getNearByMassagists, valuePairList,
				null);
		if (httpResponseMessage == null) {
			// 如果没有网络
			fatherHandler.sendEmptyMessage(TERRIBLENETWORK);
		} else if (httpResponseMessage.getResponseCode() != 200) {
			// 服务器不工作
			fatherHandler.sendEmptyMessage(NOSERVICE);
		} else {
			// 如果返回报文存在且正常，直接将返回报文返回即可
			Message msg = new Message();
			msg.what = GETRESPONSEMESSAGE;
			msg.obj = httpResponseMessage.getContent();
			fatherHandler.sendMessage(msg);
		}
	}
	
}
