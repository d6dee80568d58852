/*
 * Makes sure each file in a list of server paths exists under a local directory, downloading only
 * those not already present, and reports the result to a parent Handler. The output list is
 * positional: entry i holds the local file name for input path i, or an empty string when that
 * path was null or empty or its download failed. A null or empty input list sends the failure code
 * with no payload. Otherwise the success code is sent even if every entry failed, so receivers
 * must check each name.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.httputil.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器下载文件的Runnable
 * 
 * 下载完成后发送文件名列表，下载失败的文件对应空字符串
 * */
public class Runnable_DownloadFiles implements Runnable {

	/** 父Handler*/
	private Handler fatherHandler;
	/** 下载失败的标志*/
	private int DOWNLOADFILES_FAILED;
	/**下载成功的标志*/
	private int DOWNLOADFILES_SUCCEED;
	/** 本地存储的文件路经*/
	private String localFilesPath;
	/** 所有要下载的文件在服务器端的绝对路经*/
	private List<String> filesNetworkAbsolutePathList;
	
	public Runnable_DownloadFiles(Handler fatherHandler, int DOWNLOADFILES_SUCCEED,
			int DOWNLOADFILES_FAILED, List<String> filesNetworkAbsolutePathList, String localFilesPath){
		this.fatherHandler = fatherHandler;
		this.DOWNLOADFILES_FAILED = DOWNLOADFILES_FAILED;
		this.DOWNLOADFILES_SUCCEED = DOWNLOADFILES_SUCCEED;
		this.filesNetworkAbsolutePathList = filesNetworkAbsolutePathList;
		this.localFilesPath = localFilesPath;
		
	}
	
	/**{
	 * 	1)从网络URL地址中提取文件名
	 * 	2)网络URL地址可能为空
	 * }*/
	@Override
	public void run() {
		/** 路径列表为空，发送下载失败标志*/
		if(filesNetworkAbsolutePathList == null || filesNetworkAbsolutePathList.isEmpty()){
			fatherHandler.sendEmptyMessage(DOWNLOADFILES_FAILED);
		}else {
			/** 存放已经下载好的文件的文件名*/
			List<String> downloadedFileList = new ArrayList<String>();
			// The index loop keeps output order aligned with input; for example, paths [p0, null,
			// p2] where p2's download fails give [name of p0, "", ""].
			for(int i=0; i<filesNetworkAbsolutePathList.size(); i++){
				String tempFileNetworkAbsolutPath = filesNetworkAbsolutePathList.get(i);
				if(tempFileNetworkAbsolutPath == null || tempFileNetworkAbsolutPath.isEmpty()){
					/** 网络URL地址为空，记录空文件名*/
					downloadedFileList.add("");
				}else{
					/** 从网络URL地址中提取文件名*/
					String tempFileName = HttpStringUtil.getFileName(tempFileNetworkAbsolutPath);
					/** 本地文件*/
					File file = new File(localFilesPath, tempFileName);
					// An existing local file with the derived name counts as done, and no request
					// is made for it.
					if(file.exists()){
						Log.i("测试", "文件" +tempFileName + "本地存在");
						downloadedFileList.add(tempFileName);
					}else {
						/** 文件不存在，从服务器端下载*/
						boolean result = HttpUtil.getToDownloadFileFromServer(tempFileNetworkAbsolutPath, null,
								localFilesPath);
						// The boolean from the download call is the only failure signal checked;
						// the full server path is passed along with a null second argument.
						if(!result){
							Log.i("测试", "文件" +tempFileName + "下载失败");
							downloadedFileList.add("");
						}else{
							downloadedFileList.add(tempFileName);
							Log.i("测试", "文件" +tempFileName + "下载成功");
						}
					}
				}
			}
			/** 发送下载完成标志，并发送文件名列表（下载失败的为空字符串）*/
			Message msg = new Message();
			// Success here means the loop finished, not that any file arrived.
			msg.what = DOWNLOADFILES_SUCCEED;
			msg.obj = downloadedFileList;
			fatherHandler.sendMessage(msg);
		}
	}
	
}
