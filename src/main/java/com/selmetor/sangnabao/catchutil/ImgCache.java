/*
 * Maps a network image path to a file name in the app's external cache directory, then checks for
 * that file or builds its local path. getFileName keeps only the text after the last '/'.
 * isNetworkImgExistLocally looks that name up in context.getExternalCacheDir(). getFileLocalPath
 * joins the directory and the name for an ImageView. The cache directory is re-read on each lookup
 * and stored in cacheFileDir, and fileName keeps the last name extracted.
 */
package com.selmetor.sangnabao.catchutil;

import android.content.Context;
import android.util.Log;

import java.io.File;

//图片下载后放在这里缓存
public class ImgCache{
    private File cacheFileDir;//缓存文件存放的文件夹
    private String fileName;
    private Context context;



    public ImgCache(Context context){
        this.context = context;
    }

    //获取文件名
    //网络地址的格式  #######/####/name
    public String getFileName(String fileNetworkPath){
        String tempString = null;
        int backSlashLocation;
        if (fileNetworkPath != null && ! fileNetworkPath.isEmpty()){
            tempString = fileNetworkPath;//注意，这里要赋值
            // Each pass drops one leading segment, so "a/b/c.jpg" becomes "b/c.jpg" and then
            // "c.jpg"; a path that ends in "/" yields an empty string.
            while (true){
                backSlashLocation = tempString.indexOf("/");
                if (backSlashLocation == -1){
                    break;
                } else {
                    tempString = tempString.substring(backSlashLocation + 1);
                }
            }
            fileName = tempString;
            return fileName;//返回filename的值
        } else {
            return null;
        }
    }

    //查询指定filename是否已经在文件夹里了
    public boolean isNetworkImgExistLocally(String fileName){
        boolean result = false; //初始化返回标志位
        if (context == null){ //如果没有上下文传入
            Log.i("测试","上下文环境变量没有传入，直接结束");
        } else { //如果上下文环境变量已经传入
            cacheFileDir = context.getExternalCacheDir(); //获取本地硬盘缓冲文件夹
            Log.i("测试", "文件夹：" + cacheFileDir.toString());
            Log.i("测试", "尝试打开文件" + cacheFileDir.toString() + "/" + fileName);
            if (fileName != null && ! fileName.isEmpty()){
                File img = new File(cacheFileDir.toString() , fileName);//尝试打开文件
                if (img.exists() == false) {
                    Log.i("测试", "文件打开失败");
                } else {
                    result = true;
                }

            }
        }
        return result;
    }

    //返回本地文件的绝对路径，供imageview的url使用
    public String getFileLocalPath(String fileName){
            cacheFileDir = context.getExternalCacheDir();
            return cacheFileDir + "/" + fileName;
    }




}
