/*
 * List adapter that builds a row for each project in a list owned by the activity. Each row shows
 * the name, the duration with a minutes suffix, the price with a yuan suffix, the marker tags, and
 * a thumbnail read from the external cache directory. Each row also gets a click listener that
 * carries its project and viewIndex. convertView is never reused, so every getView call inflates a
 * fresh row. The adapter reads the shared list live, so the activity must call
 * notifyDataSetChanged after changing it.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder.chooseproject;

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
import java.util.List;

public class Adapter_ProjectList extends BaseAdapter
{
	private List<Project> projectList;
	private Activity currentActivity;
	/**
	 * Read once in the constructor and used to size the thumbnail.
	 */
	private DisplayMetrics dm;//用于保存屏幕分辨率
	private int viewIndex;
	
	public Adapter_ProjectList(List<Project> projectList_1, Activity currentActivity_1, int viewIndex_1)
	{
		projectList = projectList_1;
		currentActivity = currentActivity_1;
		dm = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		viewIndex = viewIndex_1;
	}
	
	@Override
	public int getCount()
	{
		// A null or empty list counts as zero rows.
		if((projectList != null) && (!projectList.isEmpty()))
		{
			return projectList.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int index)
	{
		// Returns null for a null or empty list or for an index past the last item.
		if((projectList != null) && (!projectList.isEmpty()) && ((projectList.size() - 1) >= index))
		{
			return projectList.get(index);
		}
		else
		{
			return null;
		}
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup)
	{
		LayoutInflater inflater = (LayoutInflater)currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each call inflates and fills a new row.
        View view = inflater.inflate(R.layout.anyfather_projectlist_item_withoutcheckbox, viewGroup, false);
        //每一个项目项目点击事件
        OnClickListener_ProjectListItem onClickListener_ProjectListItem = new OnClickListener_ProjectListItem(currentActivity, projectList.get(index), viewIndex);
        view.setOnClickListener(onClickListener_ProjectListItem);	
        
        String projectName = projectList.get(index).getName();
        TextView projectNameTextView = (TextView)view.findViewById(R.id.anyfather_projectlist_item_textview_projectname);
        // A null or empty name, duration or price hides its TextView instead of showing a blank.
        if((projectName != null) && (!projectName.isEmpty()))
        {
        	projectNameTextView.setText(projectName);
        }
        else
        {
        	projectNameTextView.setVisibility(View.GONE);
        }
        
        String projectDuration = projectList.get(index).getDuration();
        TextView projectDurationTextView = (TextView)view.findViewById(R.id.anyfather_projectlist_item_textview_duration);
        if((projectDuration != null) && (!projectDuration.isEmpty()))
        {
        	projectDurationTextView.setText(projectDuration + "分钟");
        }
        else
        {
        	projectDurationTextView.setVisibility(View.GONE);
        }
        
        String projectPrice = projectList.get(index).getPrice();
        TextView projectPriceTextView = (TextView)view.findViewById(R.id.anyfather_projectlist_item_textview_price);
        if((projectPrice != null) && (!projectPrice.isEmpty()))
        {
        	projectPriceTextView.setText(projectPrice + "元");
        }
        else
        {
        	projectPriceTextView.setVisibility(View.GONE);
        }
        
        List<String> markList = projectList.get(index).getMarkersList();
        if((markList != null) && (!markList.isEmpty()))
        {
        	LinearLayout markLinearLayout = (LinearLayout)view.findViewById(R.id.anyfather_projectlist_linearlayout_markers);
        	/* 用来保存屏幕分辨率 */
			DisplayMetrics dm = new DisplayMetrics();
			currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			for(int i = 0; i < markList.size(); i++)
			{
				// Null or empty markers are skipped, so they leave no empty tag.
				if((markList.get(i) != null) && (!markList.get(i).isEmpty()))
				{
					View tempMarkView = inflater.inflate(R.layout.anyfather_marker, viewGroup, false);
					LinearLayout backgroundLinearLayout = (LinearLayout)tempMarkView.findViewById(R.id.anyfather_marker_linearlayout);
					backgroundLinearLayout.setBackgroundResource(R.drawable.shape_roundedrectangle_orange_hollowframe);
					TextView markTextView = (TextView)tempMarkView.findViewById(R.id.anyfather_marker_textivew);
					markTextView.setText(markList.get(i));
					markTextView.setTextColor(0xffffa800);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Turns 10 dp into pixels with integer division; at densityDpi 320 this is 10
					// * 320 / 160 = 20 px.
					params.rightMargin = ((10 * dm.densityDpi) / 160);
					markLinearLayout.addView(tempMarkView, params);
				}
			}
        }
        
        //设置项目的照片
        ImageView projectImageView = (ImageView)view.findViewById(R.id.anyfather_projectlist_item_imageview_projectpicture);
        // The cache file is named by HttpStringUtil.getFileName from the picture's network path;
        // if no such file exists, the image view keeps whatever the layout gives it.
        String pictureName = HttpStringUtil.getFileName(projectList.get(index).getPictureAbsoluteNetworkPath());
        File pictureFile = new File(currentActivity.getExternalCacheDir().getPath(), pictureName);
        if(pictureFile.exists())
		{
			try
			{
				FileInputStream fin = new FileInputStream(pictureFile);
				// Bounds the bitmap to a 60 dp square; at densityDpi 480 that is 180 by 180 px.
				Bitmap tempBitmap = BitmapUtil.getReboundedBitmap(fin, (60 * this.dm.densityDpi) / 160, (60 * this.dm.densityDpi) / 160);
				projectImageView.setImageBitmap(tempBitmap);
			}
			catch (FileNotFoundException e)
			{
				// 图片无法打开时不显示图片
			}
		}
        return view;
	}
}
