/*
 * Supplies the schedule grid with one cell per free time section, labelled "H:MM-H:MM" in
 * device-local time from the section's start and end, which are read as epoch milliseconds. Each
 * cell gets an OnClickListener_GridViewItem holding the grid and the cell's position, so a tap
 * restyles the cells and records the choice in TimeTableFragment's static fields. When
 * ProjectListFragment has a current project, sections shorter in minutes than its duration are set
 * to GONE. The list is the caller's own instance, so the fragment's edits followed by
 * notifyDataSetChanged drive every redraw.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.projectlist.ProjectListFragment;

import java.util.Date;
import java.util.List;

public class Adapter_TimeTable extends BaseAdapter {
	//*****************************************类成员：
	private LayoutInflater inflater;
	private View fragmentContentView;
	private GridView massagistScheduleGridView;
	//数据参数：
	private List<TimeSection> freeTimeSectionList;

	//*****************************************类初始化：
	public Adapter_TimeTable(Activity currentActivity,View fragmentContentView,List<TimeSection> freeTimeSectionList) {
		inflater=(LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The grid is found in the fragment's content view and handed to each click listener,
		// which needs it to restyle the sibling cells.
		this.massagistScheduleGridView=(GridView) fragmentContentView.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_gridview_timetable);
		// Holds the caller's list itself rather than a copy, so clears and adds made by
		// TimeTableFragment appear after notifyDataSetChanged.
		this.freeTimeSectionList=freeTimeSectionList;
	}

	//*****************************************类方法重写：
	@Override
	public int getCount() {
		return freeTimeSectionList.size();
	}
	@Override
	public Object getItem(int index) {
		return freeTimeSectionList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids change whenever the list is reloaded.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Log.i("测试", "总共有"+freeTimeSectionList.size()+"个空闲时间端");
		View view=inflater.inflate(R.layout.anyfather_timetablegridview_item, parent,false);
		Date startTimeDate=new Date(freeTimeSectionList.get(index).getStartTime());
		Date endTimeDate=new Date(freeTimeSectionList.get(index).getEndTime());
		TextView timeSectionTextView=(TextView) view.findViewById(R.id.anyfather_timetablegridview_item_textview);
		// Hours are unpadded and minutes are zero-padded: a 9:05 start and a 10:30 end give
		// "9:05-10:30".
		timeSectionTextView.setText(String.valueOf(startTimeDate.getHours())+":"+String.format("%02d",startTimeDate.getMinutes())+"-"+endTimeDate.getHours()+":"+String.format("%02d",endTimeDate.getMinutes()));
		//添加时间表控件的onclick函数
		OnClickListener_GridViewItem gridViewItemOnClickListener=new OnClickListener_GridViewItem(massagistScheduleGridView, index);
		view.setOnClickListener(gridViewItemOnClickListener);
		//如果技师当前空余时间段不足以完成所选项目，则不显示该空余时间段
		long currentFreeTimeSectionLong=endTimeDate.getHours()*60+endTimeDate.getMinutes()-startTimeDate.getHours()*60-startTimeDate.getMinutes();
		Log.i("测试", "***空闲时间为"+currentFreeTimeSectionLong);
		if (ProjectListFragment.currentProject!=null) {
			// The duration string is parsed as a whole number and compared as minutes. A
			// non-numeric value throws NumberFormatException.
			long selectProjectDuationLong=Long.parseLong(ProjectListFragment.currentProject.getDuration());
			Log.i("测试", "***选择项目的持续时间"+selectProjectDuationLong);
			// With 85 free minutes and a 90-minute project, 85 < 90, so the cell is hidden.
			if(currentFreeTimeSectionLong<selectProjectDuationLong){
				view.setVisibility(View.GONE);
			}
		}
		return view;
	}

}
