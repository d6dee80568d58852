/*
 * Registers a new account by posting the serial number, account, password and verification code to
 * the registry endpoint, then passes the server's reply back to the caller's Handler. run sends
 * the failure code for no response, a non-200 status or an empty body. Otherwise it stores a
 * session id in GlobalVariable when the response carries a cookie. It then sends the success code
 * with the raw body string as the message object.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//注册函数
public class Runnable_Registry implements Runnable{

    private int REGISTRY_SUCCEED,REGISTRY_FAILED;
    private Handler fatherHandler;
    private String serialNum,userAccount,password,verificationCode;

    public Runnable_Registry(Handler fatherHandler,int REGISTRY_SUCCEED,
                             int REGISTRY_FAILED, String serialNum, String userAccount,
                             String password, String verificationCode){

        this.fatherHandler=fatherHandler;
        this.REGISTRY_SUCCEED=REGISTRY_SUCCEED;
        this.REGISTRY_FAILED=REGISTRY_FAILED;
        this.serialNum=serialNum;
        this.userAccount=userAccount;
        this.password=password;
        this.verificationCode=verificationCode;
    }

    @Override
    public void run() {


        //封装http请求参数
        List<NameValuePair> nameValuePairList;
        nameValuePairList = new ArrayList<>();

        // A null field is left out of the form rather than sent, so the server sees only the
        // parameters that were given.
        if (serialNum!=null){
            nameValuePairList.add(new BasicNameValuePair("serialNum",serialNum));
        }
        if (userAccount!=null){
            nameValuePairList.add(new BasicNameValuePair("userAccount",userAccount));
        }
        if (password!=null){
            nameValuePairList.add(new BasicNameValuePair("password",password));
        }
        if (verificationCode!=null){
            // The verification code is sent under the parameter name mobileCode.
            nameValuePairList.add(new BasicNameValuePair("mobileCode",verificationCode));
        }

        Log.i("测试", "用户名："+userAccount);

        // No session id is sent, since the request is made before any account exists.
        HttpResponseMessage httpResponseMessage = HttpUtil.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.registryRelativeAddr,nameValuePairList,null);

        //验证服务器信息
        if (httpResponseMessage==null){//没有接收到服务器信息，网络不正常

            fatherHandler.sendEmptyMessage(REGISTRY_FAILED);
            return;
        }
        if (httpResponseMessage.getResponseCode()!=200){//如果返回码不是200

            fatherHandler.sendEmptyMessage(REGISTRY_FAILED);
            return;
        }
        if (httpResponseMessage.getContent()==null||httpResponseMessage.getContent().isEmpty()){//返回的内容为空

            fatherHandler.sendEmptyMessage(REGISTRY_FAILED);
            return;
        }

        //http 访问成功，正常返回

        //提取关键信息，发送消息回主线程

        //获得JSessionId

        if (httpResponseMessage.getCookieValue()!=null&&!httpResponseMessage.getCookieValue().isEmpty()){

            // The global session id is only overwritten when a cookie came back. Otherwise any
            // earlier value stays.
            GlobalVariable.JSessionIdString=HttpStringUtil.getSessionIdFromSetCookie(httpResponseMessage.getCookieValue());
        }

        Message message = new Message();
        message.what = REGISTRY_SUCCEED;
        // Nothing here reads the body, so whether the server accepted the registration is left to
        // the receiver to judge from this string.
        message.obj = httpResponseMessage.getContent();

        fatherHandler.sendMessage(message);
    }
}
