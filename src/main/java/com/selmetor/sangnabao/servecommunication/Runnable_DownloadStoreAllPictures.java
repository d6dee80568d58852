/*
 * Downloads a store's pictures into a local directory and tells a parent Handler which ones
 * arrived. For each server path it derives a file name and requests that name from the fixed
 * store-picture address, keeping the names whose download returns true. Failures are dropped
 * rather than recorded as empty strings, so the list holds only successes and its indices no
 * longer match the input. The success code goes out with that list when at least one picture
 * arrived. A null or empty input, or no successes at all, sends the failure code.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;

import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器上下载商店所有的图像
 * 
 * 保证图片路径列表，文件本地存储地址，父级的Handler是准确的
 * */
public class Runnable_DownloadStoreAllPictures implements Runnable {
	
	/** 服务器上所有图片路径的List*/
	private List<String> imgNetworkPathList;
	
	/** 本地存储地址*/
	private String localFilesPath;
	
	/** 父级的Handler*/
	private Handler fatherHandler;
	
	/** 下载所有图片失败的标志*/
	private int downloadAllImgFailed;
	
	/** 下载所有图片成功的标志*/
	private int downloadAllImgSucceed;
	
	/** 构造器*/
	public Runnable_DownloadStoreAllPictures(List<String> imgNetworkPathList, String localFilesPath, 
			Handler fatherHandler, int downloadAllImgFailed, int downloadAllImgSucceed){
		
		super();
		
		this.imgNetworkPathList = imgNetworkPathList;
		this.localFilesPath = localFilesPath;
		this.fatherHandler = fatherHandler;
		this.downloadAllImgFailed = downloadAllImgFailed;
		this.downloadAllImgSucceed = downloadAllImgSucceed;
		
	}

	@Override
	public void run() {
		/** 判断存放服务器图片路径的List是否为空，为空则发送下载图片失败标志*/
		if(imgNetworkPathList == null || imgNetworkPathList.isEmpty()){
			fatherHandler.sendEmptyMessage(downloadAllImgFailed);
		}else{
			/** 下载成功的文件名的列表*/
			List<String> downloadFileNameList = new ArrayList<String>();
			for(int i=0; i<imgNetworkPathList.size(); i++){
				// Only the derived name is used for the request; entries whose name is null or
				// empty are skipped without any message.
				String fileName = HttpStringUtil.getFileName(imgNetworkPathList.get(i));
				if(fileName != null && !fileName.isEmpty()){
					// There is no local existence check here, so every picture is requested again
					// on each run.
					boolean result = HttpUtil.getToDownloadFileFromServer(
							NetworkConfigs.serverAddr + NetworkConfigs.getStorePictureRelativeAddr, fileName, null, localFilesPath);
					if(result){
						/** 下载成功，把文件名加入下载成功的列表中*/
						downloadFileNameList.add(fileName);
					}
				}
			}
			
			/** 下载图片成功的列表存在，则发送下载所有图片成功*/
			if(downloadFileNameList != null && !downloadFileNameList.isEmpty()){
				// Example: three paths where the second download fails yield a two-name list, sent
				// as obj.
				Message msg = new Message();
				msg.what = downloadAllImgSucceed;
				msg.obj = downloadFileNameList;
				fatherHandler.sendMessage(msg);
			}else{
				fatherHandler.sendEmptyMessage(downloadAllImgFailed);
			}
		}
		
	}
	
}
