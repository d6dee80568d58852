/*
 * Click handler that submits a registration. It reads the account, password and verification code
 * from their fields at click time and runs the registration request on a new thread, which reports
 * back through the given handler.
 */
package com.selmetor.sangnabao.ui.registry;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.selmetor.sangnabao.servecommunication.Runnable_Registry;

public class OnClickListener_Registry implements View.OnClickListener {
    private Handler uiHandler;
    private EditText userAccountEditText, passwordEditText, verificationCodeEditText;
    private String userAccount, password, verificationCode;
    private String serialNum;

    public OnClickListener_Registry(Handler uiHandler, EditText userAccountEditText, EditText passwordEditText, EditText verificationCodeEditText,
            String serialNum) {
        this.uiHandler = uiHandler;
        this.userAccountEditText = userAccountEditText;
        this.passwordEditText = passwordEditText;
        this.verificationCodeEditText = verificationCodeEditText;
        this.serialNum = serialNum;

    }

    @Override
    public void onClick(View arg0) {
        userAccount = userAccountEditText.getText().toString();
        password = passwordEditText.getText().toString();
        verificationCode = verificationCodeEditText.getText().toString();
        //这个注册runnable使用2个消息码， 第一个处理服务器返回值， 第2个处理其他异常
        Runnable registryRunnable = new Runnable_Registry(uiHandler, 1, Registry.REGISTRY_FAILED, serialNum, userAccount, password, verificationCode);
        new Thread(registryRunnable).start();
    }
}
