/*
 * Renames the cached avatar file userPicture.jpg to the file name the server reports for the
 * user's image. run requests the user's details from the account endpoint with the global session
 * id, reads imgCompleteAddress from the JSON reply and reduces it to a file name. It then renames
 * the file inside the external cache directory. Each missing or empty value along the way sends
 * the failure code and stops. isInsideDirectory makes sure the new name cannot point outside that
 * directory.
 */
package com.selmetor.sangnabao.servecommunication;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;
import com.selmetor.sangnabao.jsonutil.JsonUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Runnable_ReNameUserImg implements Runnable{
    //用来把头像改名用的

    private Activity currentActivity;
    private Handler fatherHandler;
    private int RENAMEUSERIMG_SUCCEED;
    private int RENAMEUSERIMG_FAILED;

    public Runnable_ReNameUserImg(Activity currentActivity, Handler fatherHandler,
                                  int RENAMEUSERIMG_SUCCEED, int RENAMEUSERIMG_FAILED){

        this.currentActivity = currentActivity;
        this.fatherHandler = fatherHandler;
        this.RENAMEUSERIMG_SUCCEED = RENAMEUSERIMG_SUCCEED;
        this.RENAMEUSERIMG_FAILED = RENAMEUSERIMG_FAILED;
    }

    @Override
    public void run() {

        //发出请求
        HttpResponseMessage httpResponseMessage;
        Log.i("测试","请求用户详情");
        // No form parameters are sent, so the session id alone selects the user. Only the presence
        // of a response is checked here, not its status code.
        httpResponseMessage = HttpUtil.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.loginAccountRelativeAddr,null, GlobalVariable.JSessionIdString);

        if (httpResponseMessage==null){//服务器没有返回信息

            fatherHandler.sendEmptyMessage(RENAMEUSERIMG_FAILED);
            return;
        }

        Log.i("测试","返回报文内容"+httpResponseMessage.getContent());

        //获得服务器返回的头像地址
        try {
            // A null result is treated as empty content. getString below throws JSONException when
            // the key is absent, and the catch turns that into failure too.
            JSONObject jsonObject = JsonUtil.getJSONObjectData(httpResponseMessage.getContent());
            if (jsonObject==null){//返回的内容为空

                fatherHandler.sendEmptyMessage(RENAMEUSERIMG_FAILED);
                return;
            }

            String userImgAbsoluteNetworkPath;
            userImgAbsoluteNetworkPath = jsonObject.getString("imgCompleteAddress");
            if (userImgAbsoluteNetworkPath==null||userImgAbsoluteNetworkPath.isEmpty()){//服务器给的绝对路径为空

                fatherHandler.sendEmptyMessage(RENAMEUSERIMG_FAILED);
                return;
            }

            String userImgNewFileName;
            // HttpStringUtil.getFileName reduces the full network address to the name used for the
            // local file.
            userImgNewFileName = HttpStringUtil.getFileName(userImgAbsoluteNetworkPath);
            if (userImgNewFileName==null||userImgNewFileName.isEmpty()){//服务器图片名字为空，

                fatherHandler.sendEmptyMessage(RENAMEUSERIMG_FAILED);
                return;
            }

            //取得源文件，重命名
            File userImgOldFile = new File(currentActivity.getExternalCacheDir(),"userPicture.jpg");
            File userImgNewFile = new File(currentActivity.getExternalCacheDir(),userImgNewFileName);
            // This check runs before the old file is touched. A server name such as ../x.jpg,
            // whose canonical path leaves the cache directory, is rejected before any rename
            // happens.
            if (!isInsideDirectory(currentActivity.getExternalCacheDir(), userImgNewFile)){//新文件名必须位于缓存目录内

                fatherHandler.sendEmptyMessage(RENAMEUSERIMG_FAILED);
                return;
            }

            // At this stage only a missing source file produces the failure code.
            if (userImgOldFile.exists()){//先判断文件是否存在

                userImgOldFile.renameTo(userImgNewFile);

                Log.i("测试",currentActivity.getExternalCacheDir()+"/"+userImgNewFileName);
                //发出提示，重命名成功
                fatherHandler.sendEmptyMessage(RENAMEUSERIMG_SUCCEED);
            }else { //如果文件都不存在了，重命名失败

                fatherHandler.sendEmptyMessage(RENAMEUSERIMG_FAILED);
            }

        } catch (JSONException e) {
            Log.i("测试","json解析错误");
            fatherHandler.sendEmptyMessage(RENAMEUSERIMG_FAILED);
        }

    }

    /**
     * Returns true only when the file's canonical path lies strictly below the directory's. With a
     * cache at /cache the prefix is /cache/, so /cache/abc.jpg passes, /x.jpg fails, and /cache
     * itself fails the length test. A null directory falls back to the working directory, and any
     * IOException from canonicalisation gives false.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String basePath = (directory == null ? new File("") : directory).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is added only when it is missing. This stops a sibling such as
            // /cache2/a.jpg from matching a base of /cache.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix) && filePath.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }
}
