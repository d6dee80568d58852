/*
 * Shows a title-less dialog that pages through store pictures already saved in the app's external
 * cache directory. The constructor only keeps the context and the list of file names. onCreate
 * builds one fit-center ImageView per file it can open, decodes each through BitmapUtil, and hands
 * the views to an Adapter_ImageViewPager on the layout's ViewPager.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storedetail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.ui.Adapter_ImageViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Dialog_StorePictures extends Dialog {

	private Context context;
	private List<String> pictureFileNameList;
	
	private ViewPager storePicturesViewPager;
	private List<ImageView> imageViewList;
	
	public Dialog_StorePictures(Context context, List<String> pictureFileNameList) {
		super(context);
		this.context=context;
		this.pictureFileNameList = pictureFileNameList;
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainpage_store_storedetail_dialog);
		
		imageViewList = new ArrayList<ImageView>();
		for(int i=0;i<pictureFileNameList.size();i++){
			ImageView tempImageView = new ImageView(getContext());
			tempImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			
			// Names are resolved against the external cache directory, the same place StoreDetail
			// reads and downloads its pictures.
			File tempPictureFile = new File(context.getExternalCacheDir().getPath(),pictureFileNameList.get(i));
			try {
				FileInputStream fin = new FileInputStream(tempPictureFile);
				Bitmap tempBitmap = BitmapUtil.getReboundedBitmap(fin, 0, 0);
				tempImageView.setImageBitmap(tempBitmap);
				// The view is added only after the file opens, so a name whose file cannot be
				// opened is skipped and the pager may have fewer pages than the list has names; an
				// empty list gives no pages.
				imageViewList.add(tempImageView);
				
				fin.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		storePicturesViewPager = (ViewPager) findViewById(R.id.mainpage_store_storedetail_dialog_viewpager);
		Adapter_ImageViewPager adapter_ImageViewPager = new Adapter_ImageViewPager(imageViewList);
		storePicturesViewPager.setAdapter(adapter_ImageViewPager);
		
		
	}
}
