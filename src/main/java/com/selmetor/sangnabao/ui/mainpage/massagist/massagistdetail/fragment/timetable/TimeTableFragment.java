/*
 * Shows one massagist's free time sections for a chosen day as a grid, with buttons to step
 * between days. onCreateView builds the views and sets calendar and standardDate to now. It then
 * wires the day listeners and the adapter and starts a background fetch for today. The fetch
 * thread reports back through uiHandler with the SUCCEED or FAILED code, and the day buttons post
 * DATECHANGED to the same handler, which empties the grid and fetches again. The static calendar,
 * list, selection and date strings are shared with the listener classes, so onCreateView must run
 * before any click.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_GetMassagistSchedule;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.MassagistDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TimeTableFragment extends Fragment {
	//************************************类成员：
	private View contentView;
	private Adapter_TimeTable timeTableAdapter;
	private GridView massagistScheduleGridView;
	//用于标识更换的日期与当前日期的比较
	public static Date standardDate;

	/**
	 * The same instance is held by the adapter and read by position in
	 * OnClickListener_GridViewItem.
	 */
	public static List<TimeSection> freeTimeSectionList;
	//用于处理http请求返回结果的handler
	private final int DATECHANGED=0;
	private final int GETMASSAGISTSCHEDULE_SUCCEED=1;
	private final int GETMASSAGISTSCHEDULE_FAILED=-1;
	/**
	 * A Handler built without a Looper argument binds to the thread that constructs the fragment,
	 * so results from the fetch thread are handled on that thread.
	 */
	private Handler uiHandler=new Handler(){
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATECHANGED:
				Date currentDate=calendar.getTime();
				@SuppressWarnings("deprecation")
				int year=currentDate.getYear()+1900;
				@SuppressWarnings("deprecation")
				int month=currentDate.getMonth()+1;
				@SuppressWarnings("deprecation")
				int day=currentDate.getDate();
				TextView currentDateTextView=(TextView) contentView.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_textview_currentdate);
				// "%2d" pads with a space, not a zero: March 5 shows as " 3- 5".
				currentDateTextView.setText(String.format("%2d", month)+"-"+String.format("%2d", day));
				

				//当用户重新点击gridView时，由选中的按钮变成未选中的按钮
				freeTimeSectionList.clear();
				timeTableAdapter.notifyDataSetChanged();
				
				//实现异步http请求
				String date=String.valueOf(year)+"-"+month+"-"+day;
				Runnable_GetMassagistSchedule getMassagistSchedule=new Runnable_GetMassagistSchedule(uiHandler,GETMASSAGISTSCHEDULE_SUCCEED,GETMASSAGISTSCHEDULE_FAILED,MassagistDetail.massagistId,date);
				new Thread(getMassagistSchedule).start();
				break;

			case GETMASSAGISTSCHEDULE_SUCCEED:
				// The fetch thread is expected to put the response body in obj as a String.
				String backString=(String) msg.obj;
				Log.i("测试",backString);
				JSONObject dataJsonObject=JsonUtil.getJSONObjectData(backString);
				if (dataJsonObject!=null) {
					List<TimeSection> tempFreeTimeSectionList=JsonUtil.getMassagistFreeTimeSection(dataJsonObject);
					// A null parse result leaves the list as it was; after DATECHANGED that is
					// already empty.
					if (tempFreeTimeSectionList!=null) {
						//先清除list中所有的内容
						if (!freeTimeSectionList.isEmpty()) {
							freeTimeSectionList.clear();
						}
						//向当前的空闲时间端列表中加入指定的列表中的内容
						for(int i=0;i<tempFreeTimeSectionList.size();i++){
							freeTimeSectionList.add(tempFreeTimeSectionList.get(i));
						}
					}
					else {
						Log.i("测试", "返回的tempFreeTimeSection为空");
					}
					//更改了数据后，current时间端应该清空
					currentTimeSection=null;
					timeTableAdapter.notifyDataSetChanged();
				}
				else {
					Log.i("测试", "获取data为空");
				}break;

			case GETMASSAGISTSCHEDULE_FAILED:
				// A failure is only logged; the grid keeps whatever the list holds.
				Log.i("测试", "获取技师上班时间失败");
				break;
			default:break;
			}
		};
	};
	//当前时间端
	public static TimeSection currentTimeSection=null;
	//Calendar对象
	public static Calendar calendar;
	//日历view显示时间相关的字段变量
	public static String year;
	public static String month;
	public static String day;
	public static String hour;
	public static String minuate;
	//*****************************************类自定义函数：************************************
	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView=inflater.inflate(R.layout.mainpage_massagist_massagistdetail_fragment_timetable,container,false);

		//设置默认的显示日期
		calendar=Calendar.getInstance();
		//设置标准时间
		standardDate=calendar.getTime();
		Date currentDate=calendar.getTime();
		@SuppressWarnings("deprecation")
		int year=currentDate.getYear()+1900;
		@SuppressWarnings("deprecation")
		int month=currentDate.getMonth()+1;
		@SuppressWarnings("deprecation")
		int day=currentDate.getDate();
		TextView currentDateTextView=(TextView) contentView.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_textview_currentdate);
		currentDateTextView.setText(String.format("%2d", month)+"-"+String.format("%2d", day));
		//为时间切换按钮添加函数
		LinearLayout formerDayLinearLayout=(LinearLayout) contentView.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_linearlayout_formerday);
		formerDayLinearLayout.setOnClickListener(new OnClickListener_FormerDay(uiHandler, DATECHANGED));
		LinearLayout nextDayLinearLayout=(LinearLayout) contentView.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_linearlayout_nextday);
		nextDayLinearLayout.setOnClickListener(new OnClickListener_NextDay(uiHandler, DATECHANGED));

		//时间表控件相关变量初始化
		freeTimeSectionList=new ArrayList<TimeSection>();
		timeTableAdapter=new Adapter_TimeTable(getActivity(), contentView, freeTimeSectionList);
		massagistScheduleGridView=(GridView) contentView.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_timetable_gridview_timetable);
		massagistScheduleGridView.setAdapter(timeTableAdapter);

		String date=String.valueOf(year)+"-"+month+"-"+day;
		//实现异步http请求获取到相应技师的上班时间表
		Runnable_GetMassagistSchedule getMassagistSchedule=new Runnable_GetMassagistSchedule(uiHandler,GETMASSAGISTSCHEDULE_SUCCEED,GETMASSAGISTSCHEDULE_FAILED,MassagistDetail.massagistId,date);
		new Thread(getMassagistSchedule).start();
		return contentView;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs for both hide and show, so returning to this fragment never keeps a stale choice.
		currentTimeSection=null;
		if(!hidden){//碎片显示时
			// Only the attached children are reset to grey; notifyDataSetChanged then rebuilds the
			// cells from the adapter.
			int gridChildCount=massagistScheduleGridView.getChildCount();
			//遍历当前GridView的每一个可见的子view
			for (int i = 0; i < gridChildCount; i++) {
				View view=massagistScheduleGridView.getChildAt(i);
				LinearLayout timeLinearLayout=(LinearLayout) view.findViewById(R.id.anyfather_timetablegridview_item_linearlayout);
				timeLinearLayout.setBackgroundResource(R.drawable.shape_rectangle_grey_hollowframe_white_solidframe);
				TextView timeTextView=(TextView) view.findViewById(R.id.anyfather_timetablegridview_item_textview);
				timeTextView.setTextColor(0xff8f8f8f);
			}
			timeTableAdapter.notifyDataSetChanged();
		}
		super.onHiddenChanged(hidden);
	}
	//按每行3个item计算GridView的总高度
	public  void setListViewHeightBasedOnChildren(GridView gridView) {
	    // 获取GridView对应的Adapter
	    ListAdapter listAdapter = gridView.getAdapter();
	    // With no adapter the grid's height is left unchanged.
	    if (listAdapter == null) {
	        return;
	    }
	 
	    int totalHeight = 0;
	    int len=listAdapter.getCount();
	    // The row count is len/3 rounded up: 7 and 8 items both give 3 rows. Height sums the
	    // measured height of items 0..rows-1, measured with unspecified constraints.
	    for (int i = 0; i <Math.ceil(len/3.0) ; i++) {
	        // listAdapter.getCount()返回数据项的数目
	        View listViewItem = listAdapter.getView(i, null, gridView);
	        // 计算子项View 的宽高
	        listViewItem.measure(0, 0);  
	        // 统计所有子项的总高度
	        totalHeight += listViewItem.getMeasuredHeight();  
	    }
	 
	    ViewGroup.LayoutParams params = gridView.getLayoutParams();
	    // The height is the sum of the row heights alone. With 7 items at 40px each, 3 rows give
	    // 120px.
	    params.height = totalHeight;
	    gridView.setLayoutParams(params);
	}
}
