/*
 * Fetches one staff member's schedule for a given date and forwards the raw response body to a
 * parent Handler. run posts staffId and date as form pairs, without a session id, and sends one
 * message: success with the body string for status 200 and a non-empty body, and failure
 * otherwise. The date string is sent as given, so its format must be what the server accepts.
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
 * 获取特定按摩师的特定一天的日程安排，从服务器获取
 * 
 * 从服务器获取到数据
 * 从服务器获取到空数据
 * 获取数据时发生异常
 * */
public class Runnable_GetMassagistSchedule implements Runnable {
	
	/** 父Handler*/
	private Handler fatherHandler;
	/** 从服务器上获取特定技师的特定一天的日程安排成功标记*/
	private int GETMASSAGISTSCHEDULE_SUCCEED;
	/** 从服务器上获取特定技师的特定一天的日程安排失败标记*/
	private int GETMASSAGISTSCHEDULE_FAILED;
	
	/** 技师Id*/
	private String massagistId;
	/** 日期 */
	private String date;
	
	/**
	 * The success code comes first, then the failure code, followed by the staff id and the date.
	 */
	public Runnable_GetMassagistSchedule(Handler fatherHandler, int GETMASSAGISTSCHEDULE_SUCCEED,
			int GETMASSAGISTSCHEDULE_FAILED, String massagistId, String date){
		super();
		this.fatherHandler = fatherHandler;
		this.GETMASSAGISTSCHEDULE_SUCCEED = GETMASSAGISTSCHEDULE_SUCCEED;
		this.GETMASSAGISTSCHEDULE_FAILED = GETMASSAGISTSCHEDULE_FAILED;
		this.massagistId = massagistId;
		this.date = date;
	}

	@Override
	public void run() {
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
		valuePairList.add(new BasicNameValuePair("staffId", massagistId));
		valuePairList.add(new BasicNameValuePair("date", date));
		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.getMassagistSchedule, valuePairList, null);
		// A day with nothing scheduled counts as success only if the server still returns a
		// non-empty body; an empty body is reported as failure.
		if(httpResponseMessage == null){
			fatherHandler.sendEmptyMessage(GETMASSAGISTSCHEDULE_FAILED);
		}else if(httpResponseMessage.getResponseCode() != 200){
			fatherHandler.sendEmptyMessage(GETMASSAGISTSCHEDULE_FAILED);
		}else if(httpResponseMessage.getContent() != null && !httpResponseMessage.getContent().isEmpty()){
			Message msg = new Message();
			msg.what = GETMASSAGISTSCHEDULE_SUCCEED;
			msg.obj = httpResponseMessage.getContent();
			fatherHandler.sendMessage(msg);
		}else{
			fatherHandler.sendEmptyMessage(GETMASSAGISTSCHEDULE_FAILED);
		}
	
	}
	
	
}
