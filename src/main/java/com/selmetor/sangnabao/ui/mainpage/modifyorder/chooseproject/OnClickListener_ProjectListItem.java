/*
 * Sends the clicked project back to the opener with result code 600 and closes the screen. Id,
 * name, price and duration are added as extras only when they are non-null, so the caller gets
 * null for any that are absent.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder.chooseproject;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.selmetor.sangnabao.ui.project.Project;

public class OnClickListener_ProjectListItem implements View.OnClickListener
{
	/* 当前适配器对应的Activity */
	private Activity currentActivity;
	/* 当前项目 */
	private Project currentProject;
	private int viewIndex;
	
	public OnClickListener_ProjectListItem(Activity currentActivity_1, Project currentProject_1, int viewIndex_1)
	{
		currentActivity = currentActivity_1;
		currentProject = currentProject_1;
		viewIndex = viewIndex_1;
	}

	@Override
	public void onClick(View arg0)
	{
		if(currentProject == null)
		{
			Log.i("测试", "传入的currentProject为空");
		}
		
		Log.i("测试", "currentProject.getId() = " + currentProject.getId() + " currentProject.getName() = " + currentProject.getName() + 
					  " currentProject.getPrice() = " + currentProject.getPrice());
		
		Intent intent = new Intent();
		if(currentProject.getId() != null)
		{
			intent.putExtra("projectId", currentProject.getId());
		}
		if(currentProject.getName() != null)
		{
			intent.putExtra("projectName", currentProject.getName());
		}
		if(currentProject.getPrice() != null)
		{
			intent.putExtra("projectPrice", currentProject.getPrice());
		}
		if(currentProject.getDuration() != null)
		{
			intent.putExtra("projectDuration", currentProject.getDuration());
		}
		// viewIndex goes back as a string, so 2 is sent as "2", matching the fatherViewIndex extra
		// the opener passed in.
		intent.putExtra("fatherViewIndex", String.valueOf(viewIndex));
		currentActivity.setResult(600, intent);
		Log.i("测试", "设置Result");
		currentActivity.finish();
		Log.i("测试", "关闭界面");
	}
}
