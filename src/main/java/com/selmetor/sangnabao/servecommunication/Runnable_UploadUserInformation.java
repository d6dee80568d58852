/*
 * Sends an updated name and gender for the logged-in user and tells the caller's Handler whether a
 * 200 response came back. Null or empty values are dropped from the form, so a caller can change
 * just one of the two. With both empty, the request still goes out with no parameters. The body is
 * never read, so only the status code decides the outcome.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//上传更改后的用户名和性别
public class Runnable_UploadUserInformation implements Runnable {

    private Handler fatherHandler;
    private String userGender;
    private String userName;
    private int UPLOADUSERINFORMATION_SUCCEED,UPLOADUSERINFORMATION_FAILED;

    /**
     * The argument order is gender, then name, then the Handler, which differs from the other
     * tasks that take the Handler first.
     */
    public Runnable_UploadUserInformation(String userGender, String userName, Handler fatherHandler,
                                          int UPLOADUSERINFORMATION_SUCCEED,
                                          int UPLOADUSERINFORMATION_FAILED){

        this.userName = userName;
        this.userGender = userGender;
        this.fatherHandler = fatherHandler;
        this.UPLOADUSERINFORMATION_SUCCEED = UPLOADUSERINFORMATION_SUCCEED;
        this.UPLOADUSERINFORMATION_FAILED = UPLOADUSERINFORMATION_FAILED;
    }

    @Override
    public void run() {

        //封装请求参数
        List<NameValuePair> valuePairList = new ArrayList<>();
        if (userGender!=null&&!userGender.isEmpty()){

            valuePairList.add(new BasicNameValuePair("gender",userGender));
        }

        if (userName!=null&& !userName.isEmpty()){

            valuePairList.add(new BasicNameValuePair("name",userName));
        }

        //发送请求
        HttpResponseMessage httpResponseMessage =
                HttpUtil.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.updateUserRelativeAddr,valuePairList,GlobalVariable.JSessionIdString);

        //分析返回信息

        if (httpResponseMessage==null){ //服务器没有返回信息，网络故障或者什么的

            // A null response means no reply was obtained, and it is reported the same way as a
            // non-200 status.
            fatherHandler.sendEmptyMessage(UPLOADUSERINFORMATION_FAILED);
        }else {

            if (httpResponseMessage.getResponseCode()==200){//如果返回码是200

                fatherHandler.sendEmptyMessage(UPLOADUSERINFORMATION_SUCCEED);
            }else {//如果返回码不是200

                fatherHandler.sendEmptyMessage(UPLOADUSERINFORMATION_FAILED);
            }

        }

    }
}
