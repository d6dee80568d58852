/*
 * Opens the ProjectList screen from the given activity, passing the clicked type's id under the
 * extra key "projectTypeId"; Handler_Mainpage creates one listener for each project type row that
 * has a non-empty id.
 */
package com.selmetor.sangnabao.ui.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.mainpage.projectlist.ProjectList;

/**
 * 
 * 当用户触摸到当中一条项目种类时，跳转至参加这条项目种类(某技能)的项目(单位时间)页面
 * 
 * **/

public class OnClickListener_ProjectTypeList implements View.OnClickListener {

	//当前活动
	private Activity currentActivity;

	
	//项目种类Id
	private String projectTypeId;
	
	
	public OnClickListener_ProjectTypeList(Activity currentActivity,String projectTypeId) {
		this.currentActivity=currentActivity;
		
		this.projectTypeId=projectTypeId;
	}
	
	
	
	

	@Override
	public void onClick(View view) {

		Intent tempIntent=new Intent(currentActivity,ProjectList.class);
		tempIntent.putExtra("projectTypeId", projectTypeId);
		currentActivity.startActivity(tempIntent);		

	}


}
