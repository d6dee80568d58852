/*
 * Runs on a background thread to make each massagist's picture available locally, then reports the
 * resulting file names to the handler it was given. For every massagist it takes the file name
 * HttpStringUtil.getFileName returns for the picture path. It keeps that name if ImgCache reports
 * the image as already present; otherwise it downloads into folderLocalPath and keeps the name
 * only on success. One TRYDOWNLOADIMGFINISHED message is sent at the end of each run, carrying one
 * entry per massagist in list order, or an empty list when massagistList is null or empty.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storedetail.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.catchutil.ImgCache;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;

import java.util.ArrayList;
import java.util.List;

public class Runnable_DownloadMassagistPicture implements Runnable{
	private Context context;
	private String folderLocalPath;
	private List<Massagist> massagistList;
	private Handler fatherHandler;
	/**
	 * Message code chosen by the caller, so the reply matches a case in that handler's switch.
	 */
	private int TRYDOWNLOADIMGFINISHED;
	
	public Runnable_DownloadMassagistPicture(Context context, String folderLocalPath,
			List<Massagist> massagistList, Handler fatherHandler, int TRYDOWNLOADIMGFINISHED) {
		this.context = context;
		this.folderLocalPath = folderLocalPath;
		this.massagistList = massagistList;
		this.fatherHandler = fatherHandler;
		this.TRYDOWNLOADIMGFINISHED = TRYDOWNLOADIMGFINISHED;
	}
	
	@Override
	public void run() {
		List<String> fileNameList = new ArrayList<String>();
		if ((null != massagistList) && !massagistList.isEmpty()) {
			for (int i = 0; i < massagistList.size(); i++) {
				String fileName = new String();
				String tempFileName = HttpStringUtil.getFileName(massagistList.get(i).getPictureAbsoluteNetworkPath());
				Log.i("测试", "*********要下载的文件名：" + tempFileName);
				ImgCache imgCache = new ImgCache(context);
				if (imgCache.isNetworkImgExistLocally(tempFileName)) {//存在
					//该网络图片存在于本地
					fileName = tempFileName;
				} else {
					boolean isDownloadSucceed
					= HttpUtil.getToDownloadFileFromServer(massagistList.get(i).getPictureAbsoluteNetworkPath(), 
					null, folderLocalPath);
					
					if (isDownloadSucceed) {
						fileName = tempFileName;
					}
				}
				
				// An entry is added even when neither the cache check nor the download succeeded,
				// so list positions stay equal to massagist positions.
				fileNameList.add(fileName);
			}
		}
		
		Message msg = new Message();
		msg.what = TRYDOWNLOADIMGFINISHED;
		msg.obj = fileNameList;
		// The message is handled on the handler's own thread, so the caller processes the names
		// there and not on this worker thread.
		fatherHandler.sendMessage(msg);
	}
}
