/*
 * Fetches the advertisement list from the server and forwards the raw response body to a parent
 * Handler. run posts to the ads address with no form pairs and no session id. It sends the success
 * code with the body as obj only for status 200 with a non-empty body. A null response, any other
 * status or an empty body sends the failure code.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;

import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

public class Runnable_GetAds implements Runnable {
	
	/** 父Handler*/
	private Handler fatherHandler;
	/** 获取广告列表成功标志*/
	private int GETADS_SUCCEED;
	/** 获取广告列表失败标志*/
	private int GETADS_FAILED;
	
	/** 构造器*/
	public Runnable_GetAds(Handler fatherHandler, int GETADS_SUCCEED, int GETADS_FAILED){
		super();
		this.fatherHandler = fatherHandler;
		this.GETADS_SUCCEED = GETADS_SUCCEED;
		this.GETADS_FAILED = GETADS_FAILED;
	}
	
	@Override
	public void run() {
		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.getAds, null, null);
		if(httpResponseMessage == null){
			fatherHandler.sendEmptyMessage(GETADS_FAILED);
		}else if(httpResponseMessage.getResponseCode() != 200){
			fatherHandler.sendEmptyMessage(GETADS_FAILED);
		}else if(httpResponseMessage.getContent() != null && !httpResponseMessage.getContent().isEmpty()){
			Message msg = new Message();
			msg.what = GETADS_SUCCEED;
			// The body stays an unparsed string for the receiver.
			msg.obj = httpResponseMessage.getContent();
			fatherHandler.sendMessage(msg);
		}else{
			fatherHandler.sendEmptyMessage(GETADS_FAILED);
		}
	}

}
