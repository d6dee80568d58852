/*
 * Downloads one store picture on a background thread and reports the outcome to the caller's
 * handler. A null or empty path, a path that gives no file name, or a failed download each post
 * downloadImgFailed as an empty message. A successful download posts downloadImgSucceed with the
 * file name as msg.obj, so the receiver can open that file inside localFilesPath.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storemap;

import android.os.Handler;
import android.os.Message;

import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

/**
 * 该类目的主要是新开一个线程去下载门店背景图片，
 * 避免在主线程中下载造成阻塞
 */
public class Runnable_DownloadStorePicture implements Runnable
{
	/** 需要从试图类中获取的参数们 */
	private String imgNetworkPath;
	/**
	 * This is the directory the file is saved into. The receiver must look up the reported file
	 * name in this same directory.
	 */
	private String localFilesPath;
	private Handler fatherHandler;
	private int downloadImgFailed;
	private int downloadImgSucceed;

	/**
	 * 构造函数
	 */
	public Runnable_DownloadStorePicture(String imgNetworkPath, String localFilesPath, Handler fatherHandler,
	                                     int downloadImgFailed, int downloadImgSucceed)
	{
		super();
		this.imgNetworkPath = imgNetworkPath;
		this.localFilesPath = localFilesPath;
		this.fatherHandler = fatherHandler;
		this.downloadImgFailed = downloadImgFailed;
		this.downloadImgSucceed = downloadImgSucceed;
	}

	@Override
	public void run() 
	{
		//获取图像的网络地址
		if (imgNetworkPath == null || imgNetworkPath.isEmpty()==true)
			fatherHandler.sendEmptyMessage(downloadImgFailed);
		else
		{
			// A network path like ".../pic.jpg" is reduced to the file name alone. That name is
			// both what gets requested and what is reported back.
			String fileName = HttpStringUtil.getFileName(imgNetworkPath);
			if (fileName == null)
				fatherHandler.sendEmptyMessage(downloadImgFailed);
			else if (fileName.isEmpty() == true)
				fatherHandler.sendEmptyMessage(downloadImgFailed);
			else
			{
				// The request uses the configured server address joined with the store-picture
				// address, plus the extracted file name. Only the boolean result decides which
				// message is sent.
				boolean result
						= HttpUtil.getToDownloadFileFromServer(NetworkConfigs.serverAddr + NetworkConfigs.getStorePictureRelativeAddr,
						fileName, null, localFilesPath);

				//给线程更新图像
				if (result == false)
					fatherHandler.sendEmptyMessage(downloadImgFailed);
				else
				{
					Message msg = new Message();
					msg.what = downloadImgSucceed;
					msg.obj = fileName;
					fatherHandler.sendMessage(msg);
				}
			}
		}
	}
}
