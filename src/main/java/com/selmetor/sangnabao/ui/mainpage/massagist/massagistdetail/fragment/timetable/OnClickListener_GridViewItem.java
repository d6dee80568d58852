/*
 * Handles a tap on a schedule cell. It colours the tapped position orange and every other attached
 * cell grey. It then stores the tapped section as TimeTableFragment.currentTimeSection and writes
 * year, month and day from the shared calendar, and hour and minute from the section's start, into
 * the fragment's static strings. The section is read by the position captured in getView, so the
 * shared list must still hold that position.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable;

import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;

import java.util.Calendar;
import java.util.Date;

public class OnClickListener_GridViewItem implements View.OnClickListener {
    //************************************成员：
	private GridView timeTableGridView;
	/**
	 * Adapter position captured when the cell was built, not the child index within the grid.
	 */
	private int index;
	//************************************构造方法：
	public OnClickListener_GridViewItem(GridView timeTableGridView,int index) {
		super();
		this.timeTableGridView = timeTableGridView;
		this.index=index;
	}
	//************************************方法重写：
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if(timeTableGridView!=null){
			//找出当前的GridView中所有可见的item
			int gridChildCount=timeTableGridView.getChildCount();
			//遍历所有的item，只有被点击的item为选中状态，其余变成未选中状态
			for (int i = 0; i < gridChildCount; i++) {
				View view=timeTableGridView.getChildAt(i);
				// Child i shows adapter position i plus the first visible position, so the grid
				// may be scrolled.
				if(timeTableGridView.getFirstVisiblePosition()+i!=index){
					LinearLayout timeLinearLayout=(LinearLayout) view.findViewById(R.id.anyfather_timetablegridview_item_linearlayout);
					// Unselected styling; this matches the reset done in
					// TimeTableFragment.onHiddenChanged.
					timeLinearLayout.setBackgroundResource(R.drawable.shape_rectangle_grey_hollowframe_white_solidframe);
					TextView timeTextView=(TextView) view.findViewById(R.id.anyfather_timetablegridview_item_textview);
					timeTextView.setTextColor(0xff8f8f8f);
				}
				else {
					LinearLayout timeLinearLayout=(LinearLayout) view.findViewById(R.id.anyfather_timetablegridview_item_linearlayout);
					timeLinearLayout.setBackgroundResource(R.drawable.shape_rectangle_orange_hollowframe_white_solidframe);
					TextView timeTextView=(TextView) view.findViewById(R.id.anyfather_timetablegridview_item_textview);
					timeTextView.setTextColor(0xffffa800);
				}
			}
			//保存当前点击的按钮
			TimeTableFragment.currentTimeSection=TimeTableFragment.freeTimeSectionList.get(index);
			//获取时间信息
			Date currentDate=TimeTableFragment.calendar.getTime();
			int year=TimeTableFragment.calendar.get(Calendar.YEAR);
			// Date months are 0-based, so March gives 2 + 1 = 3.
			int month=currentDate.getMonth()+1;
			int day=currentDate.getDate();
			// The date comes from the calendar's current day, while the hour and minute come from
			// the section's own timestamp.
			Date timeSectionDate=new Date(TimeTableFragment.currentTimeSection.getStartTime());
			int hour=timeSectionDate.getHours();
			int minuate=timeSectionDate.getMinutes();
			//用于设置时间
			TimeTableFragment.year=String.valueOf(year);
			// The strings are unpadded: month 3 is stored as "3" and minute 5 as "5".
			TimeTableFragment.month=String.valueOf(month);
			TimeTableFragment.day=String.valueOf(day);
			TimeTableFragment.hour=String.valueOf(hour);
			TimeTableFragment.minuate=String.valueOf(minuate);
		}
		else {
			Log.i("测试","没有找到gridView"); 
		}
	}
}
