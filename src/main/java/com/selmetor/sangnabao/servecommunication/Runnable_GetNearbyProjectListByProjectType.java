/*
 * Posts latitude, longitude, a project-type id and a page to the nearby-project-list endpoint and
 * reports back to the caller's Handler. All three failure cases (no response, a status other than
 * 200, or a null or empty body) share the single GETPROJECTLIST_FAILED code, so the receiver
 * cannot tell them apart. Only a 200 with a non-empty body yields GETPROJECTLIST_SUCCEED, which
 * carries the raw body string.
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
 * 从网络中获取指定附近服务地点+服务项类型的服务项列表的线程
 *
 */
public class Runnable_GetNearbyProjectListByProjectType implements Runnable {
	private Handler fatherHandler;
	private int GETPROJECTLIST_SUCCEED;
	private int GETPROJECTLIST_FAILED;
	private String latitude;// 纬度
	private String longitude;// 经度
	private String projectTypeId; // 服务项类型编号
	private String currentPage;// 当前请求页

	/**
	 * As in the massagist runner, longitude precedes latitude here, and the page is already a
	 * String that is sent exactly as given.
	 */
	public Runnable_GetNearbyProjectListByProjectType(Handler fatherHandler,
			int GETPROJECTLIST_SUCCEED, int GETPROJECTLIST_FAILED,
			String longitude, String latitude, String projectTypeId,
			String currentPage) {
		this.fatherHandler = fatherHandler;
		this.GETPROJECTLIST_SUCCEED = GETPROJECTLIST_SUCCEED;
		this.GETPROJECTLIST_FAILED = GETPROJECTLIST_FAILED;
		this.latitude = latitude;
		this.longitude = longitude;
		this.projectTypeId = projectTypeId;
		this.currentPage = currentPage;
	}

	@Override
	public void run() {
		// 向服务器发送POST请求获取附近的服务项列表
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("latitude", latitude));// 纬度
		nameValuePairList.add(new BasicNameValuePair("longitude", longitude));// 经度
		nameValuePairList.add(new BasicNameValuePair("typeId", projectTypeId));// 项目类型ID
		nameValuePairList.add(new BasicNameValuePair("page", currentPage));// 请求页

		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.getNearbyProjectListByProjectType,
				nameValuePairList, null);
		if (httpResponseMessage == null) {
			// 没有网络
			fatherHandler.sendEmptyMessage(GETPROJECTLIST_FAILED);
		} else if (httpResponseMessage.getResponseCode() != 200) {
			// 请求失败
			fatherHandler.sendEmptyMessage(GETPROJECTLIST_FAILED);
		} else {
			// 服务器正常返回
			if (httpResponseMessage.getContent() == null
					|| httpResponseMessage.getContent().isEmpty()) {
				// 返回结果不存在或者为空
				fatherHandler.sendEmptyMessage(GETPROJECTLIST_FAILED);
				return;
			}
			// 如果返回报文存在且正常，直接将返回报文返回即可
			Message msg = new Message();
			msg.what = GETPROJECTLIST_SUCCEED;
			msg.obj = httpResponseMessage.getContent();
			fatherHandler.sendMessage(msg);
		}
	}
}
