/*
 * Opens the store picture dialog for the given file names whenever the clicked view is tapped.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storedetail;

import android.content.Context;
import android.view.View;

import java.util.List;

public class OnClickListener_FirstImgImageView implements View.OnClickListener {

	private Context context;
	
	private List<String> pictureFileNameList;
	
	public OnClickListener_FirstImgImageView(Context context,List<String> pictureFileNameList){
		this.context=context;
		this.pictureFileNameList=pictureFileNameList;
	}
	
	@Override
	public void onClick(View v) {
		// Each click builds a new dialog, so every picture is decoded again on every tap.
		Dialog_StorePictures dialog_StorePictures = new Dialog_StorePictures(context, pictureFileNameList);
		dialog_StorePictures.show();
		
	}

}
