/*
 * Uploads the cached avatar userPicture.jpg from the external cache directory as a Base64 string,
 * with the suffix jpg, authenticated with the global session id. run reads the whole file into
 * memory and posts it. Only a 200 status reports success. A missing file, a read error or any
 * other response sends the failure code.
 */
package com.selmetor.sangnabao.servecommunication;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Runnable_UploadUserImg implements Runnable{

    //上传用户图片

    private Activity currentActivity;
    private Handler fatherHandler;
    private int UPLOADUSERIMG_SUCCEED,UPLOADUSERIMG_FAILED;

    public Runnable_UploadUserImg(Activity currentActivity, Handler fatherHandler,
                                  int UPLOADUSERIMG_SUCCEED, int UPLOADUSERIMG_FAILED){

        this.currentActivity = currentActivity;
        this.fatherHandler = fatherHandler;
        this.UPLOADUSERIMG_SUCCEED = UPLOADUSERIMG_SUCCEED;
        this.UPLOADUSERIMG_FAILED = UPLOADUSERIMG_FAILED;
    }

    //上传图片，不获取用户详细信息
    @Override
    public void run() {

        //建立文件
        File filesPath = currentActivity.getExternalCacheDir();

        Log.i("测试","获取的存储目录为"+filesPath.toString());

        // This is the same file name that Runnable_ReNameUserImg looks for in the same directory.
        File userPicture = new File(filesPath.getPath(), "userPicture.jpg");

        //读取本地图片
        if (userPicture.exists()){

            //根据本地路径读取图片文件并解析

            try {
                FileInputStream fi = new FileInputStream(userPicture);
                // The buffer is sized from the file length, so the whole image is held in memory.
                // As Base64 text it becomes about a third larger again.
                byte[] buffer = new byte[(int) userPicture.length()]/*读取的字节流*/;
                fi.read(buffer);

                //进行base64转换
                String imgString = Base64.encodeToString(buffer,0);

                //封装请求参数，向服务器上传图片
                List<NameValuePair> valuePairList = new ArrayList<>();
                // The encoding above uses Base64 flag 0, the default mode. The image travels as a
                // form field named img.
                valuePairList.add(new BasicNameValuePair("img",imgString)); //图片base64字符串，body
                valuePairList.add(new BasicNameValuePair("suffixName","jpg"));  //图片后缀名，body

                HttpResponseMessage httpResponseMessage =
                        HttpUtil.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.uploadingImgRelativeAddr,valuePairList, GlobalVariable.JSessionIdString);

                // The body is not read, so any 200 response counts as success.
                if (httpResponseMessage != null && httpResponseMessage.getResponseCode()==200){ //服务器返回正常码了

                    fatherHandler.sendEmptyMessage(UPLOADUSERIMG_SUCCEED);
                }else { //服务器没有返回信息或返回非正常码

                    fatherHandler.sendEmptyMessage(UPLOADUSERIMG_FAILED);
                }

                fi.close();

            } catch (FileNotFoundException e) { //没找到图片

                // This can still happen if the file disappears between the exists check and the
                // opening of the stream.
                fatherHandler.sendEmptyMessage(UPLOADUSERIMG_FAILED);

            } catch (IOException e) { //读不了图片

                fatherHandler.sendEmptyMessage(UPLOADUSERIMG_FAILED);
            }
        }else {

            fatherHandler.sendEmptyMessage(UPLOADUSERIMG_FAILED);
        }

    }
}
