/*
 * Fetches the list of selectable project types with a parameterless POST, parses the body into
 * ProjectType objects and sends them to the caller's Handler. Every failure path logs a reason
 * under the "测试" tag and sends GETPROJECTTYPES_FAILED. The four failure paths are no response, a
 * non-200 status, a null or empty body, and a null or empty parsed list.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.ui.project.ProjectType;

import java.util.List;

/**
 * 从网络上获取可选的服务项类型
 *
 */
public class Runnable_GetProjectTypes implements Runnable {
	private Handler fatherHandler;
	private int GETPROJECTTYPES_SUCCEED;
	private int GETPROJECTTYPES_FAILED;

	public Runnable_GetProjectTypes(Handler fatherHandler,
			int GETPROJECTTYPES_SUCCEED, int GETPROJECTTYPES_FAILED) {
		//将方法所涉及的参数传入这个待用的类
		this.fatherHandler = fatherHandler;
		this.GETPROJECTTYPES_SUCCEED = GETPROJECTTYPES_SUCCEED;
		this.GETPROJECTTYPES_FAILED = GETPROJECTTYPES_FAILED;
	}

	@Override
	public void run() {
		// 向服务器发送POST请求获取物品类型
		HttpResponseMessage httpResponseMessage = HttpUtil
				.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.getProjectTypes,
						null, null);
		Log.i("测试", "请求URI：http://app-server.example/app/getItemTypes");
		if (httpResponseMessage == null) {
			Log.i("测试", "没有返回报文");
			fatherHandler.sendEmptyMessage(GETPROJECTTYPES_FAILED);
		} else if (httpResponseMessage.getResponseCode() != 200) {
			Log.i("测试", "返回码不是200");
			fatherHandler.sendEmptyMessage(GETPROJECTTYPES_FAILED);
		} else {
			// 服务器正常返回
			if (httpResponseMessage.getContent() == null
					|| httpResponseMessage.getContent().isEmpty()) {
				// 内容空
				Log.i("测试", "返回报文内容不存在或者为空");
				fatherHandler.sendEmptyMessage(GETPROJECTTYPES_FAILED);
				return;
			}
			// 开始JSON解析
			List<ProjectType> projectTypeList = JsonUtil
					.analysis_HttpResponseMessage_ProjectType(httpResponseMessage
							.getContent());
			// Only a non-empty list reaches the receiver, so whenever what equals
			// GETPROJECTTYPES_SUCCEED the receiver can rely on msg.obj being a List of ProjectType
			// with at least one element.
			if (projectTypeList == null || projectTypeList.isEmpty()) {
				// JSON解析内容为空
				Log.i("测试", "JSON解析内容为空");
				fatherHandler.sendEmptyMessage(GETPROJECTTYPES_FAILED);
				return;
			}
			// 返回内容正常
			Message msg = new Message();
			msg.what = GETPROJECTTYPES_SUCCEED;
			msg.obj = projectTypeList;
			fatherHandler.sendMessage(msg);// 返回列表内容
		}
	}
}
