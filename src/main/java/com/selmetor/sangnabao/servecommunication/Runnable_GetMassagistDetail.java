/*
 * Fetches the detail record of one staff member by id and forwards the raw response body to a
 * parent Handler. run posts a single staffId pair, with no session id, to the detail address and
 * sends exactly one message. That message is the success code with the body as obj for status 200
 * and a non-empty body, and the failure code otherwise.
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
 * 获取技师的详细信息
 * 
 * 
 * 获取技师的详细信息成功
 * 获取技师的详细信息失败
 * */
public class Runnable_GetMassagistDetail implements Runnable {
	
	/** 技师的Id*/
	private String massagistId;
	/** 父Handler*/
	private Handler fatherHandler;
	
	/** 获取技师的详细信息成功消息标志*/
	private int GETMASSAGISTDETAIL_SUCCEED;
	/** 获取技师的详细信息失败消息标志*/
	private int GETMASSAGISTDETAIL_FAILED;
	
	/** 构造器*/
	public Runnable_GetMassagistDetail(Handler fatherHandler, int GETMASSAGISTDETAIL_SUCCEED, 
			int GETMASSAGISTDETAIL_FAILED,String massagistId){
		
		super();
		
		this.fatherHandler = fatherHandler;
		this.GETMASSAGISTDETAIL_SUCCEED = GETMASSAGISTDETAIL_SUCCEED;
		this.GETMASSAGISTDETAIL_FAILED = GETMASSAGISTDETAIL_FAILED;
		
		this.massagistId = massagistId;
		
	}
	
	@Override
	public void run() {
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("staffId", massagistId));
		
		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.getMassagistDetail, nameValuePairList, null);
		// All three failure paths share one code, so the receiver cannot tell a missing response
		// from a non-200 status or an empty body.
		if(httpResponseMessage == null){
			fatherHandler.sendEmptyMessage(GETMASSAGISTDETAIL_FAILED);
		}else if(httpResponseMessage.getResponseCode() != 200){
			fatherHandler.sendEmptyMessage(GETMASSAGISTDETAIL_FAILED);
		}else if(httpResponseMessage.getContent() != null && !httpResponseMessage.getContent().isEmpty()){
			Message msg = new Message();
			msg.what = GETMASSAGISTDETAIL_SUCCEED;
			// Parsing the body is left to the receiver.
			msg.obj = httpResponseMessage.getContent();
			fatherHandler.sendMessage(msg);
		}else{
			fatherHandler.sendEmptyMessage(GETMASSAGISTDETAIL_FAILED);
		}
	}
	
	
}
