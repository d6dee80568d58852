/*
 * Requests one page of comments for a given staff member and forwards the raw response body to a
 * parent Handler. run posts staffId and page as form pairs, without a session id, and sends a
 * single message. That message is the success code with the body string when the status is 200 and
 * the body is non-empty, and the failure code otherwise. The page number is stored and sent as a
 * string, so the caller formats it.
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
 * 从服务器获取特定技师的特定页的评论列表
 * 
 * 务必保证父Handler，技师Id，评论列表的当前页是有意义的数字
 * */
public class Runnable_GetComments implements Runnable {
	
	/** 父Handler*/
	private Handler fatherHandler;
	/** 从服务器上获取特定技师的评论列表成功标记*/
	private int GETCOMMENTS_SUCCEED;
	/** 从服务器上获取特定技师的评论列表失败标记*/
	private int GETCOMMENTS_FAILED;
	
	/** 技师Id*/
	private String massagistId;
	/** 当前页数 */
	private String currentPage;
	
	/** 构造器*/
	public Runnable_GetComments(Handler fatherHandler, int GETCOMMENTS_SUCCEED, int GETCOMMENTS_FAILED,
			String massagistId, String currentPage){
		super();
		this.fatherHandler = fatherHandler;
		this.GETCOMMENTS_SUCCEED = GETCOMMENTS_SUCCEED;
		this.GETCOMMENTS_FAILED = GETCOMMENTS_FAILED;
		this.massagistId = massagistId;
		this.currentPage = currentPage;
	}

	@Override
	public void run() {
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
		valuePairList.add(new BasicNameValuePair("staffId", massagistId));
		// The page value is sent exactly as given; any paging arithmetic belongs to the caller.
		valuePairList.add(new BasicNameValuePair("page", currentPage));
		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.getMassagistEvaluation, valuePairList, null);
		// An empty body on status 200 lands in the final else and is reported as failure, the same
		// as a network error.
		if(httpResponseMessage == null){
			fatherHandler.sendEmptyMessage(GETCOMMENTS_FAILED);
		}else if(httpResponseMessage.getResponseCode() != 200){
			fatherHandler.sendEmptyMessage(GETCOMMENTS_FAILED);
		}else if(httpResponseMessage.getContent() != null && !httpResponseMessage.getContent().isEmpty()){
			Message msg = new Message();
			msg.what = GETCOMMENTS_SUCCEED;
			msg.obj = httpResponseMessage.getContent();
			fatherHandler.sendMessage(msg);
		}else{
			fatherHandler.sendEmptyMessage(GETCOMMENTS_FAILED);
		}
	
	}
	
	
}
