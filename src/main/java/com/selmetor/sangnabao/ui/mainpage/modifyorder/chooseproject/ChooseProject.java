/*
 * Lists the projects of one store so the user can pick one; the choice is sent back by the row
 * click listener that the adapter installs. onCreate starts a fetch of page 1. Each GETDATA
 * appends that page and at once asks for the next page, without redrawing. The first NODATA ends
 * the loop: it redraws the rows and starts downloading every project's picture. A successful
 * download redraws the rows again.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder.chooseproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadFiles;
import com.selmetor.sangnabao.servecommunication.Runnable_GetProjectsByStoreId;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;
import com.selmetor.sangnabao.ui.project.Project;

import java.util.ArrayList;
import java.util.List;

public class ChooseProject extends Activity
{
	/* 请求获取门店下面的项目列表 */
	private final int GETDATA = 0;
	/**
	 * GETDATA and NODATA are the codes the fetch runnable reports with; DOWNLOADFILES_FAILED has
	 * no case and is ignored.
	 */
	private final int NODATA = 1;
	private List<Project> projectList;
	private Adapter_ProjectList adapter_ProjectList;
	/* 门店ID */
	private String storeId;
	/* 当前界面显示的页号 */
	private int currentPage;
	/* 之前开启它的界面标号 */
	private String fatherViewIndex;
	
	/* 下载项目图片 */
	private final int DOWNLOADFILES_SUCCEED = 2;
	private final int DOWNLOADFILES_FAILED = 3;
	
	Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				//获取项目成功
				case GETDATA:
					Log.i("测试", "获取门店下的项目成功");
					//获取项目 > 更新UI
					List<Project> tempProjectList = (ArrayList<Project>)msg.obj;
					if(!tempProjectList.isEmpty())
					{
						for(int i=0; i<tempProjectList.size(); i++)
						{
							projectList.add(tempProjectList.get(i));
						}
					}
					// Example: pages 1 and 2 return data and page 3 reports NODATA, so the loop
					// stops and the list holds the rows of pages 1 and 2.
					currentPage++;
					Runnable_GetProjectsByStoreId runnable_GetProjectsByStoreIdSucceed = new Runnable_GetProjectsByStoreId(storeId, String.valueOf(currentPage), uiHandler, GETDATA, NODATA);
					new Thread(runnable_GetProjectsByStoreIdSucceed).start();
					break;

				//获取项目失败
				case NODATA:
					Log.i("测试", "获取门店下的项目失败");
					// Redraws only when at least one project was collected; the picture download
					// below starts either way.
					if(!projectList.isEmpty())
					{
						adapter_ProjectList.notifyDataSetChanged();
					}
					/* 开启多线加载项目图片 */
					List<String> filesAbsolutePathList = new ArrayList<String>();
					for(int i = 0; i < projectList.size(); i++)
					{
						// Picture paths are passed in as they are, one per project, in list order.
						filesAbsolutePathList.add(projectList.get(i).getPictureAbsoluteNetworkPath());
					}
					Runnable_DownloadFiles runnable_DownloadFiles = new Runnable_DownloadFiles(uiHandler, DOWNLOADFILES_SUCCEED, DOWNLOADFILES_FAILED,
																							   filesAbsolutePathList, getExternalCacheDir().getPath());
					new Thread(runnable_DownloadFiles).start();
					
					break;
					
				//下载项目图片成功
				case DOWNLOADFILES_SUCCEED :
					adapter_ProjectList.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage_modifyorder_chooseproject);
		
		//上一界面返回
	    ImageView turnback = (ImageView)findViewById(R.id.mainpage_modifyorder_chooseproject_imageview_turnback);
	    turnback.setOnClickListener(new OnClickListener_AllActivityTurnBack(ChooseProject.this));
	    
	    Intent tempIntent = getIntent();
	    if(tempIntent != null)
	    {
	    	Bundle tempBundle = tempIntent.getExtras();
	    	if(tempBundle != null)
	    	{
	    		storeId = tempBundle.getString("storeId");
	    		fatherViewIndex = tempBundle.getString("fatherViewIndex");
	    		Log.i("测试", "********* storeId = " + storeId + " & fatherViewIndex = " + fatherViewIndex);
	    	}
	    }
	    Log.i("测试", "********* storeId = " + storeId + " & fatherViewIndex = " + fatherViewIndex);

		projectList = new ArrayList<Project>();
		// The opener must pass fatherViewIndex as a decimal integer string; a missing or
		// non-numeric value makes parseInt throw and onCreate fail.
		adapter_ProjectList = new Adapter_ProjectList(projectList, ChooseProject.this, Integer.parseInt(fatherViewIndex));
		ListView projectListView = (ListView)findViewById(R.id.mainpage_modifyorder_chooseproject_listivew_projectlist);
		projectListView.setAdapter(adapter_ProjectList);
	    
		Log.i("测试", "storeId = " +  storeId);
		// 第一页
		currentPage = 1;
		// 网络线程获取项目
		Runnable_GetProjectsByStoreId runnable_GetProjectsByStoreId = new Runnable_GetProjectsByStoreId(storeId, String.valueOf(currentPage), uiHandler, GETDATA, NODATA);
		new Thread(runnable_GetProjectsByStoreId).start();	
	}	
}
