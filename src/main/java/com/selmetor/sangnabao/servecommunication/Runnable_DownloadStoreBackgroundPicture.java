/*
 * Downloads a single store background picture into a local directory and reports it to a parent
 * Handler. The file name is derived from the given server path and then requested from the fixed
 * store-picture address, the same way the all-pictures runnable fetches each image. Exactly one
 * message is sent. It carries the failure code when the path is null or empty, when the derived
 * name is null or empty, or when the download returns false. Otherwise it carries the success code
 * with the file name as obj.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;

import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

/**
 * 获取商店的背景图片
 * */
public class Runnable_DownloadStoreBackgroundPicture implements Runnable {
	
	/** 服务器上图片的网络路径*/
	private String backgroundImgNetworkPath;
	
	/** 本地存储地址*/
	private String localFilesPath;
	
	/** 父级的Handler*/
	private Handler fatherHandler;
	
	/** 下载背景图片失败的标志*/
	private int downloadBackgroundImgFailed;
	
	/** 下载背景图片成功的标志*/
	private int downloadBackgroundImgSucceed;
	
	/** 构造器*/
	public Runnable_DownloadStoreBackgroundPicture(String backgroundImgNetworkPath, String localFilesPath, 
			Handler fatherHandler, int downloadImgFailed, int downloadImgSucceed){
		
		super();
		
		this.backgroundImgNetworkPath = backgroundImgNetworkPath;
		this.localFilesPath = localFilesPath;
		this.fatherHandler = fatherHandler;
		// The parameters take the failure code before the success code, the reverse of several
		// other runnables here, so callers must pass them in that order.
		this.downloadBackgroundImgFailed = downloadImgFailed;
		this.downloadBackgroundImgSucceed = downloadImgSucceed;
		
	}

	@Override
	public void run() {
		/** 判断服务器图片路径是否为空，为空则发送下载图片失败标志*/
		if(backgroundImgNetworkPath == null || backgroundImgNetworkPath.isEmpty()){
			fatherHandler.sendEmptyMessage(downloadBackgroundImgFailed);
		}else{
			String fileName = HttpStringUtil.getFileName(backgroundImgNetworkPath);
			if(fileName == null){
				fatherHandler.sendEmptyMessage(downloadBackgroundImgFailed);
			}else if(fileName.isEmpty()){
				fatherHandler.sendEmptyMessage(downloadBackgroundImgFailed);
			}else{
				// There is no local existence check, so the picture is downloaded again each time
				// run executes.
				boolean result = HttpUtil.getToDownloadFileFromServer(
					NetworkConfigs.serverAddr + NetworkConfigs.getStorePictureRelativeAddr, fileName, null, localFilesPath);
				if(!result){
					fatherHandler.sendEmptyMessage(downloadBackgroundImgFailed);
				}else{
					/** 下载图片成功，发送下载图片成功标志，并把文件名已参数发送*/
					Message msg = new Message();
					msg.what = downloadBackgroundImgSucceed;
					msg.obj = fileName;
					fatherHandler.sendMessage(msg);
				}
			}
		}
		
	}
	
}
