/*
 * Posts a store id and a page to the store-projects endpoint, logs the raw body, parses it into
 * Project objects and sends the list to the caller's Handler. The failure code is kept in the
 * NODATA field and is sent for no response, a non-200 status, a null or empty body, or a null or
 * empty parsed list. Unlike the sibling runners, the blank-body check sits in the main if-else
 * chain instead of a nested block, so only the parse-failure path needs an explicit return.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.ui.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通过向服务器发送待请求的地点ID获取该地点的服务项列表
 * 
 */
public class Runnable_GetProjectsByStoreId implements Runnable {
	private String storeId; // 具体的服务地点在线上对应的ID
	private String page; // 请求的页数
	private Handler fatherHandler; // 父级Handler
	private int NODATA; // 获取失败
	private int GETPROJECTS_SUCCEED; // 正常返回

	/**
	 * The id and page come first and the Handler third, an order that differs from the other
	 * runners, so callers must match it. The failure code passed here is stored as NODATA.
	 */
	public Runnable_GetProjectsByStoreId(String storeId, String page,
			Handler fatherHandler, int GETPROJECTS_SUCCEED,
			int GETPROJECTS_FAILED) {
		// 将类中方法所涉及的参数传入这个类
		this.storeId = storeId;
		this.page = page;
		this.fatherHandler = fatherHandler;
		this.NODATA = GETPROJECTS_FAILED;
		this.GETPROJECTS_SUCCEED = GETPROJECTS_SUCCEED;
	}

	@Override
	public void run() {
		// 获得指定服务地点的项目列表，这里需要向服务器发送POST请求
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>(); // 替换POST请求中需要的变量参数
		// With a String argument, String.valueOf resolves to the Object overload, so a null id or
		// page is sent as the text "null" rather than throwing.
		valuePairList.add(new BasicNameValuePair("storeId", String
				.valueOf(storeId)));
		valuePairList.add(new BasicNameValuePair("page", String.valueOf(page)));
		Log.i("测试",
				"向服务器请求参数http://app-server.example/app/getStoreItemsByStoreId");
		HttpResponseMessage httpResponseMessage = HttpUtil
				.postForResponse(
						NetworkConfigs.serverAddr + NetworkConfigs.getProjectByStoreId,
						valuePairList, null);

		if (httpResponseMessage == null) {
			// 有问题，没有返回但是无法判断
			Log.i("测试", "-------httpResponseMessage 为空，则直接结束，返回msg.what = GETPROJECTS_FAILED");
			fatherHandler.sendEmptyMessage(NODATA);
		} else if (httpResponseMessage.getResponseCode() != 200) {
			// 服务器返回码不是200，那么内容报文有问题
			Log.i("测试",
					"-------返回状态码不是200，则直接结束，返回msg.what = GETPROJECTS_FAILED");
			fatherHandler.sendEmptyMessage(NODATA);
		} else if (httpResponseMessage.getContent() == null
				|| httpResponseMessage.getContent().isEmpty()) {
			// 服务端返回报文内容为空或者不存在
			Log.i("测试",
					"-------返回报文内容为空或者不存在，则直接结束，返回msg.what = GETPROJECTS_FAILED");
			fatherHandler.sendEmptyMessage(NODATA);
		} else {
			// 执行到这里说明网络通畅，服务器正常
			Log.i("测试", "------" + httpResponseMessage.getContent());
			// 开始JSON的解析
			List<Project> projectList = JsonUtil
					.analysis_HttpResponseMessage_ProjectsByStoreId(httpResponseMessage
							.getContent());
			if (projectList == null || projectList.isEmpty()) {
				// JSON解析结果为空
				Log.i("测试",
						"-------返回内容不存在或者为空，则直接结束，返回msg.what = GETPROJECTS_FAILED");
				fatherHandler.sendEmptyMessage(NODATA);
				return;
			}
			// 如果返回报文存在且正常，直接将返回报文返回即可
			Message msg = new Message();
			msg.what = GETPROJECTS_SUCCEED;
			msg.obj = projectList;
			fatherHandler.sendMessage(msg);
		}
	}
}
