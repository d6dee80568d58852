/*
 * Asks the server to issue a registration verification code for a phone number. It takes no
 * Handler and discards the response, so no outcome is reported to anyone.
 */
package com.selmetor.sangnabao.servecommunication;

import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Runnable_ReqeustVerificationCode implements Runnable {

    private String telephoneNumber;
    public Runnable_ReqeustVerificationCode(String telephoneNumber) {
        this.telephoneNumber=telephoneNumber;
    }

    @Override
    public void run() {

        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("phoneNumber",this.telephoneNumber));
        // The fixed type REGISTER is sent with every request from this task.
        nameValuePairList.add(new BasicNameValuePair("eMobileType","REGISTER"));

        HttpUtil.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.generateVerificationCode,nameValuePairList,null);
    }
}
