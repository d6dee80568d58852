/*
 * Adapts the shared project list into list rows for ProjectList. Each row shows the name,
 * duration, price, a cached thumbnail and marker chips, and opens the store detail page when
 * tapped. Images are read only from the external cache, so rows appear without pictures until
 * ProjectList's download finishes and it calls notifyDataSetChanged again.
 */
package com.selmetor.sangnabao.ui.mainpage.projectlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.ui.project.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class Adapter_ProjectList extends BaseAdapter{

	private List<Project> projectList;
	private LayoutInflater inflater;
	private DisplayMetrics dm;
	private Activity currentActivity;
	
	public Adapter_ProjectList(Activity currentActivity,List<Project> projectList)
	{	
		this.currentActivity = currentActivity;
		
		inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		dm = new DisplayMetrics();
		// The display density is captured once and used to convert the 60 dp image size and the 5
		// dp marker spacing.
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		this.projectList = projectList;
	
	}
	@Override
	public int getCount() {
		// The adapter holds the activity's own list instance, so adding or clearing items there
		// shows up after notifyDataSetChanged.
		return projectList.size();
	}

	@Override
	public Object getItem(int index) {
		return projectList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is simply the position.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup container) {
		// A new row is inflated on each call, so marker chips added below never pile up from an
		// earlier use of the row.
		View view = inflater.inflate(R.layout.anyfather_projectlist_item_withoutcheckbox, container,false);
		
		//项目名称
		String projectName = projectList.get(index).getName();
		// A null or empty value leaves the layout's default text in that field.
		if(projectName != null && !projectName.isEmpty())
		{
			TextView projectNameTextView = (TextView) view.findViewById(R.id.anyfather_projectlist_item_textview_projectname);
			projectNameTextView.setText(projectName);
		}
		
		//项目时长
		String projectDuration = projectList.get(index).getDuration();
		if(projectDuration != null && !projectDuration.isEmpty())
		{
			TextView projectDurationTextView = (TextView) view.findViewById(R.id.anyfather_projectlist_item_textview_duration);
			// The duration is shown with a minutes suffix, so "60" displays as 60分钟.
			projectDurationTextView.setText(projectDuration+"分钟");
		}
		
		//项目价格
		String projectPrice = projectList.get(index).getPrice();
		if(projectPrice != null && !projectPrice.isEmpty())
		{
			TextView projectPriceTextView = (TextView) view.findViewById(R.id.anyfather_projectlist_item_textview_price);
			projectPriceTextView.setText(projectPrice+"元");
		}
		
		//项目图片
		String projectImgFileAbsoluteNetworkPath = projectList.get(index).getPictureAbsoluteNetworkPath();
		if(projectImgFileAbsoluteNetworkPath != null && !projectImgFileAbsoluteNetworkPath.isEmpty())
		{
			String projectImgFileName = HttpStringUtil.getFileName(projectImgFileAbsoluteNetworkPath);
			// The file is found by the last part of its URL inside the external cache directory,
			// which is where ProjectList stores its downloads.
			File projectImgFile = new File(currentActivity.getExternalCacheDir().getPath(),projectImgFileName);
			if(projectImgFile.exists())
			{
				try {
					FileInputStream fin = new FileInputStream(projectImgFile);
					// The image is scaled to 60 dp per side; at 320 dpi that is 60*320/160 = 120
					// px.
					Bitmap projectImgBitmap = BitmapUtil.getReboundedBitmap(fin, 60*dm.densityDpi/160, 60*dm.densityDpi/160);
					ImageView projectImgImageView = (ImageView) view.findViewById(R.id.anyfather_projectlist_item_imageview_projectpicture);
					projectImgImageView.setImageBitmap(projectImgBitmap);
					fin.close();
				} catch (FileNotFoundException e) {
					//读取失败时不显示图片
				} catch (IOException e) {
					//读取失败时不显示图片
				}
			}
		}
		
		//项目标签
		List<String> markList = projectList.get(index).getMarkersList();
		if(markList != null && !markList.isEmpty())
		{
			LinearLayout markListLinearLayout = (LinearLayout) view.findViewById(R.id.anyfather_projectlist_linearlayout_markers);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// All chips share the same params, with a 5 dp gap after each one; at 480 dpi that gap
			// is 15 px.
			params.rightMargin = 5*dm.densityDpi/160;
			
			for(int i = 0;i<markList.size();i++)
			{
				View markView = inflater.inflate(R.layout.anyfather_marker, markListLinearLayout,false);
				LinearLayout markViewLinearLayout = (LinearLayout) markView.findViewById(R.id.anyfather_marker_linearlayout);
				markViewLinearLayout.setBackgroundResource(R.drawable.shape_roundedrectangle_grey_hollowframe);
				TextView markViewTextView = (TextView) markView.findViewById(R.id.anyfather_marker_textivew);
				markViewTextView.setText(markList.get(i));
				// The colour is opaque grey in ARGB form and is drawn over the grey hollow frame
				// background.
				markViewTextView.setTextColor(0xFF8F8F8F);
				markListLinearLayout.addView(markView,params);
			}
		}
		
		//设置条目点击监听器
		String storeId = projectList.get(index).getStoreId();
		// A row without a store id gets no click listener and does nothing when tapped.
		if(storeId != null && !storeId.isEmpty())
		{
			OnClickListener_ProjectListItem_ToStoreDetail itemViewOnClickListener = new OnClickListener_ProjectListItem_ToStoreDetail(currentActivity,storeId);
			view.setOnClickListener(itemViewOnClickListener);
		}
		
		return view;
	}

}
