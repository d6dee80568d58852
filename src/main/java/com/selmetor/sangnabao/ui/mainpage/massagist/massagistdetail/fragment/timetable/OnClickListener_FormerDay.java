/*
 * Steps the shared calendar back one day, but keeps the move only if the result is not earlier
 * than TimeTableFragment.standardDate. A kept move clears the selection and posts DATECHANGED, so
 * the fragment redraws the date and refetches; a rejected move is undone.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class OnClickListener_FormerDay implements View.OnClickListener {
    //********************************成员：
	private Handler uiHandler;
	private int DATECHANGED;
	//********************************构造方法：
	public OnClickListener_FormerDay(Handler uiHandler,int DATECHANGED) {
		super();
		this.uiHandler = uiHandler;
		this.DATECHANGED=DATECHANGED;
	}

	//********************************方法重写：
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		TimeTableFragment.calendar.add(Calendar.DAY_OF_MONTH, -1);
		Date changedDate=TimeTableFragment.calendar.getTime();
		Log.i("测试", "变化后的结果"+changedDate.compareTo(TimeTableFragment.standardDate));
		// The comparison includes the time of day, and standardDate comes from the same calendar
		// instant. Stepping back onto the start day therefore gives equality and is allowed, while
		// one more step back is rejected.
		if (changedDate.compareTo(TimeTableFragment.standardDate)>=0) {
			TimeTableFragment.currentTimeSection=null;
			uiHandler.sendEmptyMessage(DATECHANGED);
		}
		else {
			// Restores the day, so the calendar never rests before standardDate.
			TimeTableFragment.calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
