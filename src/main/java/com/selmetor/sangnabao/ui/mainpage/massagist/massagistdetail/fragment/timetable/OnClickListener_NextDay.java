/*
 * Advances the shared calendar one day, with no upper limit. It then clears the selection and
 * posts DATECHANGED, so the fragment updates the date label and fetches that day's schedule.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable;

import android.os.Handler;
import android.view.View;

import java.util.Calendar;

public class OnClickListener_NextDay implements View.OnClickListener {
	//****************************************成员：
	private Handler uiHandler;
	private int DATECHANGED;

	//****************************************构造方法：
	public OnClickListener_NextDay(Handler uiHandler,int DATECHANGED) {
		super();
		this.uiHandler = uiHandler;
		this.DATECHANGED=DATECHANGED;
	}

	//****************************************方法重写：
	@Override
	public void onClick(View v) {
		TimeTableFragment.calendar.add(Calendar.DAY_OF_MONTH, 1);
		TimeTableFragment.currentTimeSection=null;
		uiHandler.sendEmptyMessage(DATECHANGED);
	}
}
