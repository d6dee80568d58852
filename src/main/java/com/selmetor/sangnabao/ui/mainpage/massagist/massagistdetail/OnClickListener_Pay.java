/*
 * Handles the pay-now button. It requires both a selected project and a selected time slot,
 * showing a toast for the first one missing, and otherwise opens the order page. All order data
 * comes from static fields shared with the detail activity and its fragments, so
 * MassagistDetail.currentMassagist is filled only once the detail response has loaded.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.projectlist.ProjectListFragment;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable.TimeTableFragment;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.ModifyOrder;

public class OnClickListener_Pay implements View.OnClickListener{
	private Activity currentActivity;
	
	public OnClickListener_Pay(Activity currentActivity){
		this.currentActivity = currentActivity;
	}

	@Override
	public void onClick(View v) {
		// The project is checked before the time, so with neither chosen only the project prompt
		// shows.
		if(ProjectListFragment.currentProject == null){
			Toast.makeText(currentActivity, "请选择项目",
					Toast.LENGTH_LONG).show();
		}else{
			if(TimeTableFragment.currentTimeSection == null){
				Toast.makeText(currentActivity, "请选择时间",
						Toast.LENGTH_LONG).show();
			}else{
				// Each extra is keyed by the name given here, "minuate" included. The start time
				// is turned into a string with String.valueOf before being sent.
				Intent tempIntent = new Intent(currentActivity, ModifyOrder.class);
				
				tempIntent.putExtra("storeId", MassagistDetail.currentMassagist.getStoreId());
				tempIntent.putExtra("storeName", MassagistDetail.currentMassagist.getStoreName());
				tempIntent.putExtra("projectId", ProjectListFragment.currentProject.getId());
				tempIntent.putExtra("projectName", ProjectListFragment.currentProject.getName());
				tempIntent.putExtra("projectPrice", ProjectListFragment.currentProject.getPrice());
				tempIntent.putExtra("projectDuration", ProjectListFragment.currentProject.getDuration());
				tempIntent.putExtra("massagistId", MassagistDetail.currentMassagist.getId());
				tempIntent.putExtra("massagistImgAbsoluteNetworkPath", MassagistDetail.currentMassagist.getPictureAbsoluteNetworkPath());
				tempIntent.putExtra("year", TimeTableFragment.year );
				tempIntent.putExtra("month", TimeTableFragment.month);
				tempIntent.putExtra("day", TimeTableFragment.day);
				tempIntent.putExtra("hour", TimeTableFragment.hour);
				tempIntent.putExtra("minuate", TimeTableFragment.minuate);
				tempIntent.putExtra("orderStartTime", String.valueOf(TimeTableFragment.currentTimeSection.getStartTime()));
				
				currentActivity.startActivity(tempIntent);
			}
		}
	}

}
