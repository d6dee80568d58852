/*
 * Forwards the list's pull gestures to a handler as empty messages: pull-down sends the refresh
 * code and pull-up sends the load-more code. The owner supplies both codes when it builds this, so
 * they match the cases in its handler.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder.choosemassagist;

import android.os.Handler;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class OnRefreshListener_pullToRefreshView implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	private Handler uiHandler;
	private int REFRESHDATA;
	private int LOADMORE;
	
	public OnRefreshListener_pullToRefreshView(Handler uiHandler_1, int REFRESHDATA_1, int LOADMORE_1)
	{
		uiHandler = uiHandler_1;
		REFRESHDATA = REFRESHDATA_1;
		LOADMORE = LOADMORE_1;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		uiHandler.sendEmptyMessage(REFRESHDATA);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		uiHandler.sendEmptyMessage(LOADMORE);
	}
}
