/*
 * Downloads the avatar on a worker thread and sends exactly one message. downloadImgFailed goes
 * out for an empty path, a missing or empty file name, or a failed download; otherwise
 * downloadImgSucceed goes out with the file name in msg.obj. The network path only serves to
 * derive that name. The file is saved under localFilesPath, where Center's handler reopens it by
 * the same name.
 */
package com.selmetor.sangnabao.ui.center;

import android.os.Handler;
import android.os.Message;

import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

/**
 * 从网络上面下载用户头像的线程， 失败时会有一条downloadImgFailed;成功后也只有一条downloadImgSucceed.
 * 结束以后一定会有一条信息.
 */
public class Runnable_DownloadUserPicture implements Runnable
{
	private String imgNetworkPath;
	private String localFilesPath;
	private Handler fatherHandler;

	/**
	 * 获取Handler.sendMessage后的消息代码,用户头像下载失败
	 */
	private int downloadImgFailed;
	/**
	 * 获取Handler.sendMessage后的消息代码,用户头像下载成功
	 */
	private int downloadImgSucceed;

	/**
	 * @param imgNetworkPath
	 *            网络图片的地址
	 * @param localFilesPath
	 *            手机本地的图片存储目录
	 * @param fatherHandler
	 *            sendMessage的句柄
	 * @param downloadImgFailed
	 *            获取Handler.sendMessage后的消息代码,用户头像下载失败
	 * @param downloadImgSucceed
	 *            获取Handler.sendMessage后的消息代码,用户头像下载成功
	 */
	public Runnable_DownloadUserPicture(String imgNetworkPath,
			String localFilesPath, Handler fatherHandler, int downloadImgFailed,
			int downloadImgSucceed)
	{
		this.imgNetworkPath = imgNetworkPath;
		this.localFilesPath = localFilesPath;
		this.fatherHandler = fatherHandler;
		this.downloadImgFailed = downloadImgFailed;
		this.downloadImgSucceed = downloadImgSucceed;
	}

	@Override
	public void run()
	{
		if (imgNetworkPath == null||imgNetworkPath.isEmpty())
		{
			fatherHandler.sendEmptyMessage(downloadImgFailed);
			return;
		}

		// Null and empty names are checked separately, but both send the failure message before
		// any network call.
		String fileName = HttpStringUtil.getFileName(this.imgNetworkPath);// 获取图片路径中的文件名称
		if (fileName == null)
		{
			fatherHandler.sendEmptyMessage(downloadImgFailed);
			return;
		} else if (fileName.isEmpty())
		{
			fatherHandler.sendEmptyMessage(downloadImgFailed);
			return;
		}
		
		// The request goes to serverAddr plus getUserPictureRelativeAddr with the file name as an
		// argument, not to imgNetworkPath itself.
		boolean isSucceed=HttpUtil.getToDownloadFileFromServer(NetworkConfigs.serverAddr + NetworkConfigs.getUserPictureRelativeAddr, fileName, null, localFilesPath);
		if(isSucceed==false){
			fatherHandler.sendEmptyMessage(downloadImgFailed);
		}else{
			Message msg = new Message();
			msg.what = downloadImgSucceed;
			msg.obj = fileName;
			fatherHandler.sendMessage(msg);
		}
	}
}
