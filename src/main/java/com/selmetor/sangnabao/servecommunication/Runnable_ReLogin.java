/*
 * Logs in again with the account and password held in GlobalVariable. On success it stores the new
 * session id in GlobalVariable.JSessionIdString for later requests. run sends the failure code and
 * stops if either credential is null or empty, if no response arrives, if the status is not 200,
 * or if the body is empty. Otherwise the body's integer errno field decides the result. A body
 * that is not JSON, or that has no errno, also counts as failure through the JSONException catch.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Runnable_ReLogin implements Runnable {

    //用保存的账号密码向服务器重新请求登陆
    //登陆成功之后要获得JSESSIONID值

    private int RELOGINSUCCESS;
    private int RELOGINFAILED;
    private Handler fatherHandler;

    public Runnable_ReLogin(Handler fatherHandler,int RELOGINSUCCESS,int RELOGINFAILED){

        this.fatherHandler = fatherHandler;
        this.RELOGINSUCCESS=RELOGINSUCCESS;
        this.RELOGINFAILED=RELOGINFAILED;
    }

    @Override
    public void run() {

        //检查一下全局变量中的账号和密码
        if (GlobalVariable.userAccount==null||GlobalVariable.userAccount.isEmpty()
                ||GlobalVariable.password==null||GlobalVariable.password.isEmpty()){

            //发送重新登陆失败消息
            fatherHandler.sendEmptyMessage(RELOGINFAILED);
            return;
        }

        //封装请求参数，向服务器发出重新登陆请求
        List<NameValuePair> valuePairList = new ArrayList<>();
        valuePairList.add(new BasicNameValuePair("userAccount", GlobalVariable.userAccount)); //用户账号
        valuePairList.add(new BasicNameValuePair("password", GlobalVariable.password)); //用户密码

        // No session id is sent, because this request is the one that gets a fresh one.
        HttpResponseMessage httpResponseMessage =
                HttpUtil.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.loginRelativeAddr, valuePairList,null);

        if (httpResponseMessage==null){ //服务器没有返回信息，网络故障或者什么的

            //发送重新登陆失败消息
            fatherHandler.sendEmptyMessage(RELOGINFAILED);
            return;
        }

        if (httpResponseMessage.getResponseCode()!=200){ //服务器返回非正常码

            //发送重新登陆失败消息
            fatherHandler.sendEmptyMessage(RELOGINFAILED);
            return;
        }

        if (httpResponseMessage.getContent()==null||httpResponseMessage.getContent().isEmpty()){ //返回的内容为空

            //发送重新登陆失败消息
            fatherHandler.sendEmptyMessage(RELOGINFAILED);
            return;
        }

        //开始读取服务器信息：errno
        //读取服务器的返回信息，格式为json格式
        String jsessionId = httpResponseMessage.getCookieValue();
        JSONTokener jsonTokener = new JSONTokener(httpResponseMessage.getContent());//读取内容解析tokener
        try {
            JSONObject jsonObject = new JSONObject(jsonTokener);
            int errno = jsonObject.getInt("errno");

            // In this code errno 0 means failure and any other value means success, so an errno of
            // 1 leads to the new session id being stored.
            if (errno==0){//登陆失败

                //发送重新登陆失败消息
                fatherHandler.sendEmptyMessage(RELOGINFAILED);
            }else { //用户登陆成功

                // The global session id is written before the success message is sent.
                GlobalVariable.JSessionIdString = HttpStringUtil.getSessionIdFromSetCookie(jsessionId);
                //通知父线程 已经完成了重新登陆
                fatherHandler.sendEmptyMessage(RELOGINSUCCESS);

            }

        } catch (JSONException e) {

            fatherHandler.sendEmptyMessage(RELOGINFAILED);
        }
    }
}
