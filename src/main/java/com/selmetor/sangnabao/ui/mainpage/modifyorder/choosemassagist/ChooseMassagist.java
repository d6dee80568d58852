/*
 * Shows the massagists for one project and time window as a paged pull-to-refresh list, and lets
 * the user pick one to send back to the screen that opened it. onCreate reads the extras, binds
 * the adapter to massagistList and starts a background fetch of page 1. Results come back as
 * messages to uiHandler, which appends the rows and then starts a download of every row's picture
 * into the external cache directory, redrawing when that succeeds. Pull-down clears the list and
 * fetches page 1 again; pull-up fetches the next page. In this class, massagistList and
 * currentPage are only changed inside the handler, on the thread that created it.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder.choosemassagist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadFiles;
import com.selmetor.sangnabao.servecommunication.Runnable_GetMassagistsByProjectId;
import com.selmetor.sangnabao.ui.Adapter_MassasgistList_TurnBack;
import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;

import java.util.ArrayList;
import java.util.List;

public class ChooseMassagist extends Activity
{
	/* 按摩师列表#下拉刷新列表 */
	private PullToRefreshListView massagistPullToRefreshListView;
	/* 按摩师列表#ListView适配器 */
	private Adapter_MassasgistList_TurnBack adapter_MassasgistList;
	/* 按摩师列表#按摩师数组 */
	private List<Massagist> massagistList;
	/* 按摩师列表#当前页 */
	private int currentPage = 1;
	/* 按摩师列表#当前项目ID */
	private String projectId;
	/* 对应的Activity的标号 */
	private String fatherViewIndex;
	/* 按摩师列表#预约开始时间 */
	private String startTime;
	/* 按摩师列表#预约结束时间 */
	private String endTime;
	
	/* Handler消息类型 */
	private final int GETMASSAGISTSBYPROJECTID_SUCCEED = 0;
	/**
	 * These values are the msg.what codes given to the runnables and to the refresh listener, so
	 * they must stay distinct; DOWNLOADFILES_FAILED has no case below and falls to default,
	 * leaving pictures unset.
	 */
	private final int GETMASSAGISTSPROJECTID_FAILED = 1;
	private final int REFRESHDATA = 2;
	private final int ADDDATA = 3;
	private final int DOWNLOADFILES_SUCCEED = 4;
	private final int DOWNLOADFILES_FAILED = 5;
	Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			//按摩师搜索成功
				case GETMASSAGISTSBYPROJECTID_SUCCEED : 
					// msg.obj is expected to hold the page's ArrayList; a null or empty page adds
					// no rows but still stops the indicator and starts the picture download below.
					List<Massagist> tempMassagistList = (ArrayList<Massagist>)msg.obj;
					if((tempMassagistList != null) && (!tempMassagistList.isEmpty()))
					{
						for(int i = 0; i < tempMassagistList.size(); i++)
						{
							massagistList.add(tempMassagistList.get(i));
						}
						adapter_MassasgistList.notifyDataSetChanged();
					}
					massagistPullToRefreshListView.onRefreshComplete();
					
					// The download list covers every row loaded so far, not just the new page, so
					// after loading page 2 the pictures of page 1 are requested again.
					List<String> downloadFileAbsoluteNetworkPathList = new ArrayList<String>();
					for(int i = 0; i < massagistList.size(); i++)
					{
						String tempDownloadFileAbsoluteNetworkPath = massagistList.get(i).getPictureAbsoluteNetworkPath();
						if(tempDownloadFileAbsoluteNetworkPath == null)
						{
							// A null path becomes an empty string instead of being dropped, so the
							// list keeps one entry per row in the same order.
							tempDownloadFileAbsoluteNetworkPath = "";
						}
						downloadFileAbsoluteNetworkPathList.add(tempDownloadFileAbsoluteNetworkPath);
					}
					Runnable_DownloadFiles runnable_DownloadFiles = new Runnable_DownloadFiles(uiHandler, DOWNLOADFILES_SUCCEED, DOWNLOADFILES_FAILED,
													    										 downloadFileAbsoluteNetworkPathList, getExternalCacheDir().getPath());
					new Thread(runnable_DownloadFiles).start();
					
					break;
				case GETMASSAGISTSPROJECTID_FAILED :
					// Stops the pull indicator; rows already shown stay as they are. A failed
					// load-more steps the page back so the next pull asks for it again.
					if(currentPage > 1)
						currentPage--;
					massagistPullToRefreshListView.onRefreshComplete();
					break;
				case REFRESHDATA :
					/* 首先清空列表集合 */
					if(!massagistList.isEmpty())
						massagistList.clear();
					adapter_MassasgistList.notifyDataSetChanged();
					currentPage = 1;
					Runnable_GetMassagistsByProjectId runnable_GetMassagistsByProjectId_refresh = new Runnable_GetMassagistsByProjectId(uiHandler, GETMASSAGISTSBYPROJECTID_SUCCEED, GETMASSAGISTSPROJECTID_FAILED,
		    																										     String.valueOf(projectId), startTime, endTime, currentPage);
					new Thread(runnable_GetMassagistsByProjectId_refresh).start();	
					break;
				case ADDDATA :
					// Example: with page 1 shown, pulling up asks for page 2; if that fails the
					// failure case steps currentPage back to 1.
					currentPage++;
					Runnable_GetMassagistsByProjectId runnable_GetMassagistsByProjectId_add = new Runnable_GetMassagistsByProjectId(uiHandler, GETMASSAGISTSBYPROJECTID_SUCCEED, GETMASSAGISTSPROJECTID_FAILED,
																																    String.valueOf(projectId), startTime, endTime, currentPage);
					new Thread(runnable_GetMassagistsByProjectId_add).start();
					break;
				case DOWNLOADFILES_SUCCEED :
					// Redraws the rows once the pictures have been fetched.
					adapter_MassasgistList.notifyDataSetChanged();
					break;
				default :
					break;
			}		
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage_modifyorder_choosemassagist);
		
		//上一界面返回
	    ImageView turnback = (ImageView)findViewById(R.id.mainpage_modifyorder_choosemassagist_imageview_turnback);
	    // Back closes the screen without setting a result.
	    turnback.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	    
	    /* 获取上一级按钮传递过来的标号 */
	    Intent tempIntent = getIntent();
	    // Both the intent and its extras are null-checked; any missing value stays null.
	    if(tempIntent != null)
	    {
	    	Bundle tempBundle = tempIntent.getExtras();
	    	if(tempBundle != null)
	    	{
	    		projectId = tempBundle.getString("projectId");
	    		fatherViewIndex = tempBundle.getString("fatherViewIndex");
	    		startTime = tempBundle.getString("startTime");
	    		endTime = tempBundle.getString("endTime");
	    	}
	    }
	    Log.i("测试", "projectId = " + projectId + " & fatherViewIndex = " + fatherViewIndex + 
	    			" & startTime = " + startTime + " & endTime = " + endTime);
	    
	    /* 初始化按摩师列表 */
	    massagistList = new ArrayList<Massagist>();
	    massagistPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.mainpage_modifyorder_choosemassagist_pulltorefreshlistview_massagistlist);
	    // The adapter holds this same list instance, so rows the handler adds show after
	    // notifyDataSetChanged.
	    adapter_MassasgistList = new Adapter_MassasgistList_TurnBack(massagistList, ChooseMassagist.this, fatherViewIndex);
	    massagistPullToRefreshListView.setAdapter(adapter_MassasgistList);
	    OnRefreshListener_pullToRefreshView onRefreshListener_pullToRefreshView = new OnRefreshListener_pullToRefreshView(uiHandler, REFRESHDATA, ADDDATA);
		massagistPullToRefreshListView.setOnRefreshListener(onRefreshListener_pullToRefreshView);
		// BOTH turns on pull-down (refresh) and pull-up (load more).
		massagistPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPage = 1;
		Runnable_GetMassagistsByProjectId runnable_GetMassagistsByProjectId = new Runnable_GetMassagistsByProjectId(uiHandler, GETMASSAGISTSBYPROJECTID_SUCCEED, GETMASSAGISTSPROJECTID_FAILED,
																													   String.valueOf(projectId), startTime, endTime, currentPage);
		new Thread(runnable_GetMassagistsByProjectId).start();		
	}	
}
