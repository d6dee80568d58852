/*
 * Forwards pull-to-refresh gestures to a Handler as empty messages: pulling down sends the
 * REFRESHDATA code and pulling up sends the ADDDATA code. Both codes come from the creator, so the
 * handler's owner decides what each gesture loads.
 */
package com.selmetor.sangnabao.ui;

import android.os.Handler;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class OnRefreshListener_pullToRefreshView implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private Handler fatherHandler = null;
	private int REFRESHDATA = 0x0;
	private int ADDDATA = 0x0;
	
	public OnRefreshListener_pullToRefreshView(Handler fatherHandler,int REFRESHDATA,int ADDDATA){
		this.fatherHandler = fatherHandler;
		this.REFRESHDATA = REFRESHDATA;
		this.ADDDATA = ADDDATA;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		fatherHandler.sendEmptyMessage(REFRESHDATA);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		fatherHandler.sendEmptyMessage(ADDDATA);
	}

}
