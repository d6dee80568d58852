/*
 * Looks up staff members for an item within a time range, one page at a time, and hands a parsed
 * list to a parent Handler. run posts itemId, startTime, endTime and page, checks the response,
 * then parses the body through JsonUtil into Massagist objects. Unlike the other fetchers in this
 * package, it sends the parsed list rather than the raw body. It also treats an empty parse result
 * as failure, so a page with no matching staff reports the failure code. Each failure branch logs
 * its own reason before sending.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通过项目的Id获取对应的按摩师信息，并把解析后的按摩师列表放到消息中发送给父Handler
 * 
 * projectId：要获取的是哪个项目的按摩师；startTime，endTime: 项目的起始和截至时间；
 * currentPage：获取哪一页按摩师列表。
 * */
public class Runnable_GetMassagistsByProjectId implements Runnable {
	
	/** 父Handler*/
	private Handler fatherHandler;
	
	/** 获取特定项目的所有按摩师成功的标记*/
	private int GETMASSAGISTSBYPROJECTID_SUCCEED;
	/** 获取特定项目的所有按摩师失败的标记*/
	private int GETMASSAGISTSPROJECTID_FAILED;
	
	/** 项目Id*/
	private String projectId;
	/** 时间段的起始时间*/
	private String startTime;
	/** 时间段的结束时间*/
	private String endTime;
	/** 当前的页数*/
	private int currentPage;
	
	/** 构造器*/
	public Runnable_GetMassagistsByProjectId(Handler fatherHandler, int GETMASSAGISTSBYPROJECTID_SUCCEED,
			int GETMASSAGISTSPROJECTID_FAILED, String projectId, String startTime, String endTime, int currentPage){
		super();
		this.fatherHandler = fatherHandler;
		this.GETMASSAGISTSBYPROJECTID_SUCCEED = GETMASSAGISTSBYPROJECTID_SUCCEED;
		this.GETMASSAGISTSPROJECTID_FAILED = GETMASSAGISTSPROJECTID_FAILED;
		this.projectId = projectId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.currentPage = currentPage;
	}

	@Override
	public void run() {
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
		// String.valueOf on a String field turns null into the text "null" rather than leaving it
		// null; for the int page it formats the number, so 2 becomes "2".
		valuePairList.add(new BasicNameValuePair("itemId", String.valueOf(projectId)));
		valuePairList.add(new BasicNameValuePair("startTime", String.valueOf(startTime)));
		valuePairList.add(new BasicNameValuePair("endTime", String.valueOf(endTime)));
		valuePairList.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
		Log.i("测试", "向服务器提交请求http://api.example/app/getStoreStaffesByStaffType");
		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.getMassagistsByProjectId,
				valuePairList, null);
		// The checks run in order: null response, non-200 status, empty body, then empty parsed
		// list. The first one that matches sends the failure code.
		if(httpResponseMessage == null){
			Log.i("测试", "返回为空");
			fatherHandler.sendEmptyMessage(GETMASSAGISTSPROJECTID_FAILED);
		}else if(httpResponseMessage.getResponseCode()!=200){
			Log.i("测试", "返回码不为200");
			fatherHandler.sendEmptyMessage(GETMASSAGISTSPROJECTID_FAILED);
		}else if(httpResponseMessage.getContent()==null || httpResponseMessage.getContent().isEmpty()){
			Log.i("测试", "返回报文内容为空");
			fatherHandler.sendEmptyMessage(GETMASSAGISTSPROJECTID_FAILED);
		}else{
			Log.i("测试", httpResponseMessage.getContent());
			// A parse that yields null or no entries is treated the same as a bad response.
			List<Massagist> massagistList = JsonUtil.analysis_HttpResponseMessage_MassagistsByProjectId(httpResponseMessage.getContent());
			if(massagistList == null || massagistList.isEmpty()){
				Log.i("测试", "解析内容为空");
				fatherHandler.sendEmptyMessage(GETMASSAGISTSPROJECTID_FAILED);
			}else{
				Message msg = new Message();
				msg.what = GETMASSAGISTSBYPROJECTID_SUCCEED;
				// obj holds a List<Massagist>, so the receiver casts it to that type.
				msg.obj = massagistList;
				fatherHandler.sendMessage(msg);
			}
		}
	}

}
