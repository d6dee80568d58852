/*
 * Binds each Comment in a shared list to a freshly inflated row showing the commenter's avatar,
 * user name, comment text and a month-day date. The list is held by reference, so the owning
 * fragment appends to it and calls notifyDataSetChanged to redraw. The avatar is read only from a
 * file in the external cache directory named after the last part of the avatar URL. Rows therefore
 * show avatars only once a download has placed that file there and the list is redrawn.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.evaluation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class Adapter_CommenntList extends BaseAdapter {

	private Activity currentActivity;
	private List<Comment> commentList;
	
	public Adapter_CommenntList(Activity currentActivity,
			List<Comment> commentList) {
		super();
		this.currentActivity = currentActivity;
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return commentList==null?0:commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than identifying a
		// comment.
		return position;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup parent) {
		
		DisplayMetrics dm = new DisplayMetrics();
		// Display metrics are read on each call only to convert the avatar size from dp to pixels
		// below.
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		LayoutInflater inflater = (LayoutInflater)currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; attachToRoot is false because the ListView adds the
		// returned view itself.
		View view = inflater.inflate(R.layout.anyfather_commentlist_item, parent,false);
		
		String userImgAbsoluteNetworkPath = commentList.get(index).getUserImgAbsoluteNetworkPath();
		// The file name taken from the avatar URL is the cache key; it must match the name the
		// download step writes into the same external cache directory.
		String userImgFileName = HttpStringUtil.getFileName(userImgAbsoluteNetworkPath);
		
		if(userImgFileName != null)
		{
			File userImgFile = new File(currentActivity.getExternalCacheDir().getPath(),userImgFileName);
			if(userImgFile.exists())
			{
				FileInputStream fin = null;
				try {
					fin = new FileInputStream(userImgFile);
					// The 60 dp target becomes pixels by integer math. At 320 dpi this is
					// 60*320/160 = 120 px; at 240 dpi it is 90 px.
					Bitmap userImgBitmap = BitmapUtil.getReboundedBitmap(fin,60*dm.densityDpi/160, 60*dm.densityDpi/160);
					ImageView userImgImageView = (ImageView)view.findViewById(R.id.anyfather_commentlist_item_imageview_userimg);
					userImgImageView.setImageBitmap(BitmapUtil.getRoundBitmap(userImgBitmap));
					fin.close();
				} catch (FileNotFoundException e) {
					
				} catch (IOException e) {
					
				}
			}
		}
		
		String userName = commentList.get(index).getUserName();
		if(userName != null)
		{
			TextView userNameTextView = (TextView)view.findViewById(R.id.anyfather_commentlist_item_textview_username);
			userNameTextView.setText(userName);
		}
		
		String comment = commentList.get(index).getContent();
		if(comment != null)
		{
			TextView contentTextView = (TextView) view.findViewById(R.id.anyfather_commentlist_item_textview_evaluation);
			contentTextView.setText(comment);
		}
		
		String createTime = commentList.get(index).getCreateTime();
		if(createTime != null)
		{
			// createTime is expected to be epoch milliseconds as a decimal string.
			Long createTimeMillSecond = Long.parseLong(createTime);
			Date date = new Date(createTimeMillSecond);
			TextView createTimeTextView = (TextView) view.findViewById(R.id.anyfather_commentlist_item_textview_time);
			// getMonth is zero-based, so 1 is added. A comment from March 5 in the device's
			// default time zone shows as "3-5", with no zero padding and no year.
			createTimeTextView.setText((date.getMonth()+1)+"-"+(date.getDate()));
		}
		return view;
	}
}
