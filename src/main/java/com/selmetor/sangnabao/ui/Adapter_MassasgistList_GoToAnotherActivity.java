/*
 * Binds a list of Massagist records to list rows. For each position it inflates a fresh row and
 * fills in the name, gender icon, age, level, distance, store name and a row of tag views, hiding
 * each part whose value is null or empty. An avatar is shown only when its file is already in the
 * external cache directory. Screen density, read once in the constructor, scales the tag margins
 * and the avatar size. Tapping a row hands the record's id to OnClickListener_MassagistListItem.
 */
package com.selmetor.sangnabao.ui;

import android.app.Activity;
import android.content.Context;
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
import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistlist.OnClickListener_MassagistListItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class Adapter_MassasgistList_GoToAnotherActivity extends BaseAdapter{

	private List<Massagist> massagistList = null;
	private Activity currentActivity = null;
	
	/**
	 * Filled once from the default display; densityDpi divided by 160 turns the dp constants below
	 * into pixels.
	 */
	private DisplayMetrics dm = null;
	
	public Adapter_MassasgistList_GoToAnotherActivity(List<Massagist> massagistList,Activity currentActivity){
		this.massagistList = massagistList;
		this.currentActivity = currentActivity;
		
		dm = new DisplayMetrics();
        //取得窗口属性
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	@Override
	public int getCount() {
		
		// A null list and an empty list both report zero rows, so the list view simply shows
		// nothing.
		if(massagistList == null || massagistList.isEmpty()){
			return 0;
		}
		
		return massagistList.size();
	}

	@Override
	public Object getItem(int index) {
		
		// Returns null only when the list is null or empty, or index is past the last element; for
		// a list of 3, index 3 gives null.
		if(massagistList == null || massagistList.isEmpty() || ((massagistList.size() - 1) < index)){
			return null;
		}
		
		return massagistList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so an id only identifies the same record while the list
		// order is unchanged.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		
		LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not used, so every row starts
		// from the layout's default visibility.
		View viewTemp = inflater.inflate(R.layout.anyfather_massagistlist_item, viewGroup, false);
		
		Massagist tempMassagist = massagistList.get(index);
		
		
		//设置名称
		String tempMassagistName = tempMassagist.getName();
		TextView massagistNameTextView = (TextView) viewTemp.findViewById(R.id.anyfather_massagistlist_item_textview_name);
		if(tempMassagistName != null && !tempMassagistName.isEmpty()){
			
			massagistNameTextView.setText(tempMassagistName);
		}else{
			massagistNameTextView.setVisibility(View.GONE);
		}
		
		
		//设置性别图片
		String tempGender = tempMassagist.getGender();
		ImageView genderImageView = (ImageView) viewTemp.findViewById( R.id.anyfather_massagistlist_item_imageview_gender );

		if(tempGender != null && !tempGender.isEmpty()){
			
			// Only "1" and "0" choose an icon; any other non-empty value leaves the icon view
			// visible with whatever the layout sets.
			if(tempGender.equals("1")){
				genderImageView.setImageResource(R.drawable.icon_male);
			}
			if(tempGender.equals("0")){
				genderImageView.setImageResource(R.drawable.icon_female);
			}
		}else{
			genderImageView.setVisibility(View.GONE);
		}
		
		
		//设置年龄
		String tempage = tempMassagist.getAge();
		TextView ageTextView = (TextView) viewTemp.findViewById(R.id.anyfather_massagistlist_item_textview_age);
		if(tempage != null && !tempage.isEmpty()){
			
			ageTextView.setText(tempage);
		}else{
			ageTextView.setVisibility(View.GONE);
		}
		
		
		//设置技师级别
		String tempMassagistLevel = tempMassagist.getLevel();
		
		if(tempMassagistLevel != null && !tempMassagistLevel.isEmpty()){
			
			TextView massagistLevelTextView = (TextView) viewTemp.findViewById(R.id.anyfather_massagistlist_item_textview_massagistlevel);
			massagistLevelTextView.setText(tempMassagistLevel);
		}else{
			
			// With no level, the whole level group is hidden, not just its text view.
			LinearLayout leveViewGroupLinearLayout = (LinearLayout) viewTemp.findViewById(R.id.anyfather_massagistlist_item_linearlayout_levelviewgroup);
			leveViewGroupLinearLayout.setVisibility(View.GONE);
		}
		
		
		//设置距离
		String tempDistance = tempMassagist.getDistance();
		TextView distanceTextView = (TextView) viewTemp.findViewById(R.id.anyfather_massagistlist_item_textview_distance);
		if(tempDistance != null && !tempDistance.isEmpty()){
			
			// Distance is shown exactly as received with "km" appended, so "2.5" displays as
			// 2.5km.
			distanceTextView.setText(tempDistance + "km");
		}else{
			distanceTextView.setVisibility(View.GONE);
		}
		
		
		//设置店名
		String tempStoreName = tempMassagist.getStoreName();
		TextView storeNameTextView = (TextView) viewTemp.findViewById(R.id.anyfather_massagistlist_item_textview_storename);
		if(tempStoreName != null && !tempStoreName.isEmpty()){
			
			storeNameTextView.setText(tempStoreName);
		}else{
			storeNameTextView.setVisibility(View.GONE);
		}
		
		//设置标签组
		List<String> tempMarkList = tempMassagist.getMarkList();
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// This is ten dp of right margin per tag, in pixels: at densityDpi 480 it is 10 * 480 /
		// 160 = 30.
		lParams.rightMargin = 10 * dm.densityDpi / 160;
		if(tempMarkList != null && !tempMarkList.isEmpty()){
			LinearLayout markListLinearLayout = (LinearLayout) viewTemp.findViewById(R.id.anyfather_massagistlist_item_linearlayout_marksgroup);
			for (int j = 0; j < tempMarkList.size(); j++) {
				String tempMassage = tempMarkList.get(j);
				// Null or empty tags are skipped, so no blank tag boxes appear.
				if(tempMassage == null || tempMassage.isEmpty()){
					continue;
				}
				
				// The tag is inflated against the container for layout params but not attached;
				// addView below attaches it with lParams.
				View markerView = inflater.inflate(R.layout.anyfather_marker, markListLinearLayout, false);
				LinearLayout markerBackgroudLinearLayout = (LinearLayout) markerView.findViewById(R.id.anyfather_marker_linearlayout);
				markerBackgroudLinearLayout.setBackgroundResource(R.drawable.shape_roundedrectangle_grey_hollowframe);
				TextView markerTextView = (TextView) markerView.findViewById(R.id.anyfather_marker_textivew);
				markerTextView.setText(tempMassage);
				markerTextView.setTextColor(0xff8F8F8F);
				
				markListLinearLayout.addView(markerView , lParams);
			}
		}
		
		
		//设置头像
        ImageView massagistImageView = (ImageView) viewTemp.findViewById(R.id.anyfather_massagistlist_item_imageview_massagistpic);
        // Only a file name is derived from the picture's network path. The image is looked up
        // under that name in the external cache directory and is not fetched here.
        String massagistImgFileName = HttpStringUtil.getFileName(massagistList.get(index).getPictureAbsoluteNetworkPath());
		String localCachePath = currentActivity.getExternalCacheDir().getPath();
		if(massagistImgFileName != null && !massagistImgFileName.isEmpty()){
			File tempMassagistImgFile = new File(localCachePath,massagistImgFileName);
			// When no cached file exists, the avatar keeps the layout's default image.
			if(tempMassagistImgFile.exists()){
				try {
					FileInputStream fin = new FileInputStream(tempMassagistImgFile);
					try {
						// The target size is 60 dp in pixels, for example 60 * 320 / 160 = 120 at
						// densityDpi 320. The resized bitmap is then passed to
						// BitmapUtil.getRoundBitmap.
						massagistImageView.setImageBitmap(BitmapUtil.getRoundBitmap(BitmapUtil.getReboundedBitmap(fin, 60 * dm.densityDpi / 160, 60 * dm.densityDpi / 160)));
					} finally {
						// Closing in finally releases the stream even when decoding throws.
						fin.close();
					}
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			}
			
			
		}
		
		
		// The listener receives only the record's id, taken from the same record that filled the
		// row.
		OnClickListener_MassagistListItem massagistListItemOnclickListener = new OnClickListener_MassagistListItem(currentActivity, tempMassagist.getId());
		viewTemp.setOnClickListener(massagistListItemOnclickListener);
		
		return viewTemp;
	}

}
