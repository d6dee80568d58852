/*
 * Runs on a worker thread: it posts storeId and page to the server, parses the reply into
 * Massagist objects and reports to the handler it was given. The success code carries the list in
 * msg.obj. The failure code is sent alone for any of four cases: a transport error, a non-200
 * code, an empty body or an empty parsed page. A caller paging through results therefore stops at
 * its first failure.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storedetail.fragment;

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
 * 通过商家ID分页获取该商家的技师列表
 * 空页也返回失败，因为只有失败才结束翻页
 */
public class Runnable_GetMassagistsByStoreId implements Runnable {
	private String storeId; // 商家ID
	private String page; // 请求的页数
	private Handler fatherHandler; // 父级Handler
	private int GETMASSAGISTS_SUCCEED; // 正常返回
	private int GETMASSAGISTS_FAILED; // 获取失败

	public Runnable_GetMassagistsByStoreId(String storeId, String page,
			Handler fatherHandler, int GETMASSAGISTS_SUCCEED,
			int GETMASSAGISTS_FAILED) {
		this.storeId = storeId;
		this.page = page;
		this.fatherHandler = fatherHandler;
		this.GETMASSAGISTS_SUCCEED = GETMASSAGISTS_SUCCEED;
		this.GETMASSAGISTS_FAILED = GETMASSAGISTS_FAILED;
	}

	@Override
	public void run() {
		List<NameValuePair> valuePairList = new ArrayList<NameValuePair>();
		// String.valueOf on a String passes it through unchanged, and a null storeId or page is
		// sent as the text "null".
		valuePairList.add(new BasicNameValuePair("storeId", String.valueOf(storeId)));
		valuePairList.add(new BasicNameValuePair("page", String.valueOf(page)));
		HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(
				NetworkConfigs.serverAddr + NetworkConfigs.getMassagistByStoreId,
				valuePairList, null);

		// The checks run in this order so that getContent is never called on a null reply.
		if (httpResponseMessage == null
				|| httpResponseMessage.getResponseCode() != 200
				|| httpResponseMessage.getContent() == null
				|| httpResponseMessage.getContent().isEmpty()) {
			Log.i("测试", "-------获取商家技师失败，返回msg.what = GETMASSAGISTS_FAILED");
			fatherHandler.sendEmptyMessage(GETMASSAGISTS_FAILED);
			return;
		}
		List<Massagist> massagistList = JsonUtil
				.analysis_HttpResponseMessage_MassagistsByStoreId(httpResponseMessage.getContent());
		if (massagistList == null || massagistList.isEmpty()) {
			Log.i("测试", "-------商家技师列表为空，返回msg.what = GETMASSAGISTS_FAILED");
			fatherHandler.sendEmptyMessage(GETMASSAGISTS_FAILED);
			return;
		}
		// Only this path sets msg.obj, so the receiver can cast it to a list of Massagist.
		Message msg = new Message();
		msg.what = GETMASSAGISTS_SUCCEED;
		msg.obj = massagistList;
		fatherHandler.sendMessage(msg);
	}
}
