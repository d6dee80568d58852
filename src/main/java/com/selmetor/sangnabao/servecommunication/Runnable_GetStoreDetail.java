/*
 * Posts a store id to the store-detail endpoint and sends a parsed Store to the caller's Handler.
 * After the usual checks for no response, a non-200 status and a null or empty body, it reads the
 * body's top-level "errno" integer before any full parse. A value of zero sends
 * GETSTOREDETAIL_FAILED, while any other value hands the same body to JsonUtil to build the Store.
 * A JSONException, such as a body that is not a JSON object or lacks "errno", also sends the
 * failure code.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 向服务器请求指定服务点的详细信息
 * 
 */
public class Runnable_GetStoreDetail implements Runnable {
	private Handler fatherHandler;
	private int GETSTOREDETAIL_FAILED;
	private int GETSTOREDETAIL_SUCCESS;
	private String storeId;

	public Runnable_GetStoreDetail(Handler fatherHandler,
			int GETSTOREDETAIL_SUCCESS, int GETSTOREDETAIL_FAILED,
			String storeId) {
		this.fatherHandler = fatherHandler;
		this.GETSTOREDETAIL_FAILED = GETSTOREDETAIL_FAILED;
		this.GETSTOREDETAIL_SUCCESS = GETSTOREDETAIL_SUCCESS;
		this.storeId = storeId;
	}

	@Override
	public void run() {
		// 发送POST请求去服务器拿取指定服务点的信息
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
		valuePairList.add(new BasicNameValuePair("storeId", storeId)); // 请求单个服务点信息

		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.getStoreDetail, valuePairList, null);

		if (httpResponseMessage == null) { // 没有网络
			// 返回空则直接结束
			fatherHandler.sendEmptyMessage(GETSTOREDETAIL_FAILED);
		} else if (httpResponseMessage.getResponseCode() != 200) {
			// 网络已通畅，但是返回码不是200，则服务器不正常工作
			fatherHandler.sendEmptyMessage(GETSTOREDETAIL_FAILED);
		} else {
			if (httpResponseMessage.getContent() == null
					|| httpResponseMessage.getContent().isEmpty()) { // 报文为空
				fatherHandler.sendEmptyMessage(GETSTOREDETAIL_FAILED);
				return;
			}
			// 执行到这里说明网络通畅，服务器正常
			Log.i("测试", httpResponseMessage.getContent());
			// 首先将必要部分大致解析出来
			JSONTokener jsonTokener = new JSONTokener(
					httpResponseMessage.getContent());
			try {
				JSONObject jsonObject = new JSONObject(jsonTokener);
				// getInt also accepts a numeric string such as "0". It throws JSONException when
				// the key is absent, which routes control to the catch block.
				int errno = jsonObject.getInt("errno");
				if (errno == 0) {
					// 证明返回为零
					fatherHandler.sendEmptyMessage(GETSTOREDETAIL_FAILED);
				} else {
					// 有信息，可以解析
					Store store = JsonUtil
							.analysis_HttpResponseMessage_StoreDetail(httpResponseMessage
									.getContent());
					// A null Store from the parser is the only parse failure checked here. A
					// non-null Store is sent as msg.obj with GETSTOREDETAIL_SUCCESS.
					if (store == null) {
						// JSON解析失败
						fatherHandler.sendEmptyMessage(GETSTOREDETAIL_FAILED);
					} else {
						// 如果返回报文存在且正常，直接将返回报文返回即可
						Message msg = new Message();
						msg.what = GETSTOREDETAIL_SUCCESS;
						msg.obj = store;
						fatherHandler.sendMessage(msg);
					}
				}
			} catch (JSONException e) {
				fatherHandler.sendEmptyMessage(GETSTOREDETAIL_FAILED);
			}
		}
	}

}
