/*
 * Posts a text type id to the app-information endpoint and returns the raw response body to the
 * caller's Handler for the page to parse. A null response, a non-200 status, or a null or empty
 * body sends GETTEXT_FAILED. Otherwise GETTEXT_SUCCEED arrives with the body string in msg.obj.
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

/**
 * 通过向服务器请求想要的内容信息
 * 
 */
public class Runnable_GetText implements Runnable {
	private Handler fatherHandler;
	private int GETTEXT_SUCCEED; // 正确获取
	private int GETTEXT_FAILED; // 获取失败
	private String type; // 获取的类型ID

	public Runnable_GetText(Handler fatherHandler, int GETTEXT_SUCCEED,
			int GETTEXT_FAILED, String type) {
		this.fatherHandler = fatherHandler;
		this.GETTEXT_SUCCEED = GETTEXT_SUCCEED;
		this.GETTEXT_FAILED = GETTEXT_FAILED;
		this.type = type;
	}

	@Override
	public void run() {
		// 向服务器发送POST请求获取文本内容
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		// The type string is sent unchanged under the form key "type", and which text comes back
		// depends on the server, not on this class.
		nameValuePairList.add(new BasicNameValuePair("type", type));// 类型
		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.getAppRelativeInformation, nameValuePairList,
				null);

		if (httpResponseMessage == null) {
			// 服务器无返回信息
			fatherHandler.sendEmptyMessage(GETTEXT_FAILED);
		} else if (httpResponseMessage.getResponseCode() != 200) {
			// 服务器返回码不是200
			fatherHandler.sendEmptyMessage(GETTEXT_FAILED);
		} else {
			// 服务器正常返回
			if (httpResponseMessage.getContent() == null
					|| httpResponseMessage.getContent().isEmpty()) {
				// 服务器报文为空或不存在
				fatherHandler.sendEmptyMessage(GETTEXT_FAILED);
				return;
			}
			// 执行到这里说明网络通畅，服务器正常
			// 直接将返回报文返回即可，通过前端解析页面
			Message msg = new Message();
			msg.what = GETTEXT_SUCCEED;
			msg.obj = httpResponseMessage.getContent();
			fatherHandler.sendMessage(msg);
		}
	}
}
