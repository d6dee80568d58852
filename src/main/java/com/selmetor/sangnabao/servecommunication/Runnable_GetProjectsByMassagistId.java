/*
 * Posts a massagist id and a page to the endpoint that lists that massagist's projects, then
 * forwards the raw response body to the caller's Handler without parsing it. A null response, a
 * non-200 status or a null or empty body each log a line and send GETMASSAGISTPROJECTS_FAILED.
 * Otherwise GETMASSAGISTPROJECTS_SUCCEED arrives with the body string in msg.obj.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 向服务器请求指定推拿师下的服务项
 * 
 */
public class Runnable_GetProjectsByMassagistId implements Runnable {
	private Handler fatherHandler;
	private int GETMASSAGISTPROJECTS_SUCCEED; // 服务器正确返回
	private int GETMASSAGISTPROJECTS_FAILED; // 没有返回
	private String massagistId; // 指定的推拿师ID
	private String currentPage; // 当前请求页

	public Runnable_GetProjectsByMassagistId(Handler fatherHandler,
			int GETMASSAGISTPROJECTS_SUCCEED, int GETMASSAGISTPROJECTS_FAILED,
			String massagistId, String currentPage) {
		this.fatherHandler = fatherHandler;
		this.GETMASSAGISTPROJECTS_SUCCEED = GETMASSAGISTPROJECTS_SUCCEED;
		this.GETMASSAGISTPROJECTS_FAILED = GETMASSAGISTPROJECTS_FAILED;
		this.massagistId = massagistId; // 决定了在哪个推拿师页面下发送异步访问
		this.currentPage = currentPage;
	}

	@Override
	public void run() {
		// 向服务器发送POST请求获取推拿师的服务项
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// The id is sent under the form key "staffId", and both it and the page are passed through
		// as the caller's strings with no conversion or validation.
		nameValuePairList.add(new BasicNameValuePair("staffId", massagistId)); // 推拿师ID
		nameValuePairList.add(new BasicNameValuePair("page", currentPage));// 请求页

		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.getProjectsByMassagistId,
				nameValuePairList, null);
		if (httpResponseMessage == null) {
			// 有问题，没有返回但是无法判断
			Log.i("测试", "*********返回内容为空");
			fatherHandler.sendEmptyMessage(GETMASSAGISTPROJECTS_FAILED);
		} else if (httpResponseMessage.getResponseCode() != 200) {
			// 服务器返回码不是200
			Log.i("测试", "*********返回码不是200");
			fatherHandler.sendEmptyMessage(GETMASSAGISTPROJECTS_FAILED);
		} else {
			// 请求返回正常
			if (httpResponseMessage.getContent() == null
					|| httpResponseMessage.getContent().isEmpty()) {
				// 有问题，没有返回但是无法判断
				Log.i("测试", "*********返回内容为空");
				fatherHandler.sendEmptyMessage(GETMASSAGISTPROJECTS_FAILED);
				return;
			}
			// 返回内容不为空
			Message msg = new Message();
			msg.what = GETMASSAGISTPROJECTS_SUCCEED;
			msg.obj = httpResponseMessage.getContent();
			fatherHandler.sendMessage(msg);
		}
	}

}
