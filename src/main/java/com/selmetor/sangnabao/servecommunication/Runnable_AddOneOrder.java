/*
 * Sends one booking request for a store, a staff member and an item over a time slot, then reports
 * to a UI Handler whether the server accepted it. The constructor captures the ids, the two times
 * and the two message codes. run builds the form pairs, posts them together with the shared
 * session id from GlobalVariable, and sends exactly one message: the success code with the
 * response body as obj, or the failure code with no payload. The post returns its response
 * synchronously, so run waits on the network and belongs on a worker thread.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 向服务器发送一条向特定商铺，特定技师预定特定项目的订单的请求
 * 
 * 1）检查服务端返回的状态值
 * 2）检查服务端返回的内容是否为空（非空为成功标志）
 * */
public class Runnable_AddOneOrder implements Runnable {
	
	/**
	 * Receives the single result message; the caller picks both codes, so the Handler can tell
	 * this request's result apart from other messages it handles.
	 */
	private Handler uiHandler;
	/** 购买 成功 标志 */
	private int ADDORDER_SUCCEED;
	/** 购买 失败 标志 */
	private int ADDORDER_FAILED;
	/** 商铺Id */
	private String storeId;
	/** 技师Id */
	private String massagistId;
	/** 项目Id*/
	private String projectId;
	/** 选购项目的数量 */
	private String projectItemAccount = "1";
	/** 选购项目时间段的 起始时间*/
	private String startTime;
	/** 选购项目时间段的 结束时间*/
	private String endTime;
	
	
	/** 构造器*/
	public Runnable_AddOneOrder(Handler uiHandler, int ADDORDER_SUCCEED, int ADDORDER_FAILED, 
			String storeId, String massagistId, String projectId, String startTime, String endTime){
		super();
		this.uiHandler = uiHandler;
		this.ADDORDER_SUCCEED = ADDORDER_SUCCEED;
		this.ADDORDER_FAILED = ADDORDER_FAILED;
		this.storeId = storeId;
		this.massagistId = massagistId;
		this.projectId = projectId;
		this.startTime = startTime;
		this.endTime = endTime;
		
	}

	@Override
	public void run() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("storeId", storeId));
		nameValuePairList.add(new BasicNameValuePair("staffId", massagistId));
		nameValuePairList.add(new BasicNameValuePair("itemId", projectId));
		nameValuePairList.add(new BasicNameValuePair("startTime", startTime));
		nameValuePairList.add(new BasicNameValuePair("endTime", endTime));
		// projectItemAccount is never set by the constructor, so every request books an amount of
		// "1".
		nameValuePairList.add(new BasicNameValuePair("itemAmount", projectItemAccount));
		
		// Unlike the other requests in this package, this one passes
		// GlobalVariable.JSessionIdString as the third argument, so it reads that shared value at
		// the moment run executes.
		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.addOrder, nameValuePairList, GlobalVariable.JSessionIdString);
		Log.i("测试", "http://api.example/app/addOrder?storeId=" + storeId 
				+ "&staffId=" + massagistId + "&itemId=" +projectId
				+"&startTime=" + startTime +"&endTime=" +endTime +"&itemAmount="+projectItemAccount );
		// The guard keeps this log line from dereferencing a null response.
		if(httpResponseMessage != null){
			Log.i("测试", String.valueOf(httpResponseMessage.getContent()));
		}
		// Failure covers a null response, any status other than 200, and a 200 with a null or
		// empty body; only a non-empty body counts as success.
		if(httpResponseMessage == null){
			uiHandler.sendEmptyMessage(ADDORDER_FAILED);
		}else if(httpResponseMessage.getResponseCode() != 200){
			uiHandler.sendEmptyMessage(ADDORDER_FAILED);
		}else if(httpResponseMessage.getContent() != null && !httpResponseMessage.getContent().isEmpty()){
			Message msg = new Message();
			msg.what = ADDORDER_SUCCEED;
			// The body string is handed over unparsed, so the receiver must parse it.
			msg.obj = httpResponseMessage.getContent();
			uiHandler.sendMessage(msg);
		}else{
			uiHandler.sendEmptyMessage(ADDORDER_FAILED);
		}
	}

	
}
