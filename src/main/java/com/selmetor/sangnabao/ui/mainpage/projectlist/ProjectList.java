/*
 * Lists nearby projects of one type with pull-to-refresh in both directions. Work runs on
 * background threads that report back to uiHandler: a location fix triggers the first page
 * request, a successful page is appended and its images are downloaded, and a 5-second timer stops
 * location updates and ends the refresh spinner. Pulling down clears the list, resets to page 1
 * and gets a new fix. Pulling up asks for the next page using the last coordinates. The
 * projectList instance is shared with the adapter, so it is changed in place and never replaced.
 */
package com.selmetor.sangnabao.ui.mainpage.projectlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadFiles;
import com.selmetor.sangnabao.servecommunication.Runnable_GetNearbyProjectListByProjectType;
import com.selmetor.sangnabao.servecommunication.Runnable_WakeFatherThreadXSecondsLater;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;
import com.selmetor.sangnabao.ui.OnRefreshListener_pullToRefreshView;
import com.selmetor.sangnabao.ui.TencentLocationListener_Location;
import com.selmetor.sangnabao.ui.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectList extends Activity{
	
	/**
	 * The 1-based page number sent to the server. Refresh resets it to 1, and load-more increments
	 * it before requesting and steps it back when that request fails.
	 */
	private int currentPage = 1;
	
	// 尚未到时的定位等待线程数，只有最后一个到时才移除监听器
	private int pendingTimers = 0;
	
	/**
	 * Read from the Intent and sent with every page request; if the extra is missing it stays
	 * null.
	 */
	private String projectTypeId;
	
	/**
	 * Created once in onCreate and handed to Adapter_ProjectList; any change must be made to this
	 * same instance.
	 */
	private List<Project> projectList;
	private Adapter_ProjectList projectListAdapter;
	
	//经纬度
	private double latitude;
	/**
	 * Both stay 0.0 until the first fix arrives, and load-more reuses them without asking for a
	 * new location.
	 */
	private double longitude;
	
	//腾讯定位服务管理对象
	private TencentLocationManager manager;
	//定位请求
	private TencentLocationRequest request;
	//位置变化监听器
	private TencentLocationListener_Location listener;
	
	//上拉下拉刷新视图
	private PullToRefreshListView pullToRefreshListView;
	private OnRefreshListener_pullToRefreshView onRefreshListener;
	
	/**
	 * Created on the main thread, so all message handling, list changes and view updates run
	 * there.
	 */
	private Handler uiHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case GETNEARBYPROJECTLIST_SUCCEED:
				String responseContent = (String)msg.obj;
				
				Log.i("测试",responseContent);
				
				if(responseContent != null)
				{
					// If the body, its data or its record list is null or empty, nothing is added,
					// but the adapter is still refreshed, images are still requested and the
					// spinner still stops.
					JSONObject data = JsonUtil.getJSONObjectData(responseContent);
					if(data != null)
					{
						JSONArray recordList = JsonUtil.getRecordList(data);
						if(recordList != null && recordList.length() != 0)
						{
							List<Project> tempProjectList = JsonUtil.getProjectListFromRecordList(recordList);
							if(tempProjectList != null && !tempProjectList.isEmpty())
							{
								for(int i=0;i<tempProjectList.size();i++)
								{
									// Pages are appended, so page 2 lands after the rows from page
									// 1.
									ProjectList.this.projectList.add(tempProjectList.get(i));
								}
							}
						}
						else
						{
							Log.i("测试","****recordList为空");
						}
					}
					else
					{
						Log.i("测试","****data为空");
					}
				}
				
				projectListAdapter.notifyDataSetChanged();
				
				//请求网络，下载项目图片
				List<String> downloadFilesAbsoluteNetworkPathList = new ArrayList<String>();
				// The paths of every project in the list are collected, not only the new page, so
				// earlier images are requested again.
				for(int i =0;i<projectList.size();i++)
				{
					downloadFilesAbsoluteNetworkPathList.add(projectList.get(i).getPictureAbsoluteNetworkPath());
				}
				Runnable getProjectListImgRunnable = new Runnable_DownloadFiles(uiHandler,DOWNLOADFILES_SUCCEED,DOWNLOADFILES_FAILED,downloadFilesAbsoluteNetworkPathList,getExternalCacheDir().getPath());
				Thread getProjectListImgThread = new Thread(getProjectListImgRunnable);
				getProjectListImgThread.start();
				
				// Ends the pull-to-refresh spinner for both the initial load and pull-up.
				pullToRefreshListView.onRefreshComplete();
				
				break;
			case GETNEARBYPROJECTLIST_FAILED:
				
				// A failed next page is asked for again on the next pull up.
				if(currentPage > 1)
				{
					currentPage--;
				}
				pullToRefreshListView.onRefreshComplete();
				
				break;
			case DOWNLOADFILES_SUCCEED:
				
				projectListAdapter.notifyDataSetChanged();
				
				break;
			// Updates are removed first, so each location request leads to at most one page
			// request.
			case LOCATIONACQUIRED:
				
				//移除位置监听器
				manager.removeUpdates(listener);
				//获取经纬度
				TencentLocation location = (TencentLocation) msg.obj;
				// The request takes longitude before latitude, and both are passed as strings
				// along with the current page.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				//请求网络，获取附近项目信息
				Runnable getNearbyProjectsRunnable = new Runnable_GetNearbyProjectListByProjectType(uiHandler,GETNEARBYPROJECTLIST_SUCCEED,GETNEARBYPROJECTLIST_FAILED,String.valueOf(longitude),String.valueOf(latitude),projectTypeId,String.valueOf(currentPage));
				Thread getNearbyProjectsThread = new Thread(getNearbyProjectsRunnable);
				getNearbyProjectsThread.start();
				
				break;
			case NOTIMELEFT:
				
				// An earlier wait ending leaves the newer wait's listener in place.
				if(--pendingTimers > 0)
				{
					break;
				}
				//移除位置监听器
				manager.removeUpdates(listener);
				
				// This also runs when a fix has already arrived, so the spinner stops no later
				// than 5 s after the last timer started, even if no fix ever came.
				pullToRefreshListView.onRefreshComplete();
				
				break;
			// Pull-down starts a new location cycle: the list is cleared at once, and the first
			// page is requested only when the new fix arrives.
			case REFRESHDATA:
				//恢复页码
				currentPage = 1;
				//删除List内数据
				projectList.clear();
				projectListAdapter.notifyDataSetChanged();
				//获取新的经纬度
				manager.requestLocationUpdates(request, listener);
				//开启等待线程
				Runnable wakeFatherThreadRunnable = new Runnable_WakeFatherThreadXSecondsLater(uiHandler,NOTIMELEFT,5000);
				Thread wakeFatherThreadThread = new Thread(wakeFatherThreadRunnable);
				// The count goes up before the thread starts, so the NOTIMELEFT message for this
				// wait always finds it counted.
				pendingTimers++;
				wakeFatherThreadThread.start();
				
				break;
			case ADDDATA:
				
				// Moves to the next page, for example from 1 to 2, before the request;
				// GETNEARBYPROJECTLIST_FAILED steps it back.
				currentPage = currentPage +1;
				//请求网络，获取附近项目信息
				Runnable getNearbyProjectsRunnable1 = new Runnable_GetNearbyProjectListByProjectType(uiHandler,GETNEARBYPROJECTLIST_SUCCEED,GETNEARBYPROJECTLIST_FAILED,String.valueOf(longitude),String.valueOf(latitude),projectTypeId,String.valueOf(currentPage));
				Thread getNearbyProjectsThread1 = new Thread(getNearbyProjectsRunnable1);
				getNearbyProjectsThread1.start();
				break;
			case DOWNLOADFILES_FAILED:
				// A failed download is ignored, and the affected rows stay without images.
				break;
			}
		}
	};
	
	/**
	 * These are final constants so they can be used as case labels in handleMessage; each value
	 * must be distinct.
	 */
	private final int GETNEARBYPROJECTLIST_SUCCEED = 0;
	private final int GETNEARBYPROJECTLIST_FAILED = 1;
	private final int LOCATIONACQUIRED = 2;
	private final int NOTIMELEFT = 3;
	private final int REFRESHDATA = 4;
	private final int ADDDATA = 5;
	private final int DOWNLOADFILES_SUCCEED = 6;
	private final int DOWNLOADFILES_FAILED = 7;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage_projectlist);
		
		//获取返回ImageView
		ImageView turnbackImageView = (ImageView) findViewById(R.id.mainpage_projectlist_imageview_turnback);
		OnClickListener_AllActivityTurnBack onClickListener_AllActivityTurnBack = new OnClickListener_AllActivityTurnBack(this);
		turnbackImageView.setOnClickListener(onClickListener_AllActivityTurnBack);
		
		//获取传过来的信息
		Intent tempIntent = getIntent();
		if(tempIntent != null)
		{
			Bundle tempBundle = tempIntent.getExtras();
			if(tempBundle != null)
			{
				projectTypeId = tempBundle.getString("projectTypeId");
				Log.i("测试","*******项目类型Id = "+projectTypeId);
			}
		}
		
		//获取定位服务管理者
		manager = TencentLocationManager.getInstance(this);
		//创建定位请求
		request = TencentLocationRequest.create();
		request.setRequestLevel(3);
		//创建位置监听器
		listener = new TencentLocationListener_Location(uiHandler, LOCATIONACQUIRED);
		
		//获取上拉下拉刷新布局
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpage_projectlist_pulltorefreshlistview);
		//设置为上拉下拉刷新
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		//设置监听器
		onRefreshListener = new OnRefreshListener_pullToRefreshView(uiHandler, REFRESHDATA, ADDDATA);
		// The listener is given REFRESHDATA and ADDDATA, the messages that the handler treats as a
		// reload and as the next page.
		pullToRefreshListView.setOnRefreshListener(onRefreshListener);
		
		//初始化List<Project>
		projectList = new ArrayList<Project>();
		
		//初始化适配器
		projectListAdapter = new Adapter_ProjectList(this,projectList);
		
		//将适配器添加到PullToRefreshListView中
		pullToRefreshListView.setAdapter(projectListAdapter);
		
		//位置更新
		manager.requestLocationUpdates(request, listener);
		
		//定时5000毫秒，即只等待5秒钟时间获取位置
		Runnable wakeFatherThreadRunnable = new Runnable_WakeFatherThreadXSecondsLater(uiHandler,NOTIMELEFT,5000);
		// The first load uses the same location-plus-timer pair as a pull-down refresh.
		Thread wakeFatherThreadThread = new Thread(wakeFatherThreadRunnable);
		pendingTimers++;
		wakeFatherThreadThread.start();
	}
}
