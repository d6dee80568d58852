/*
 * Click handler for the get-code text. With an empty account it only shows a toast; otherwise it
 * sends the verification-code request on a new background thread and at once starts a countdown
 * bound to the same text view and account field. The request and the countdown run independently,
 * so the countdown starts whether or not the request succeeds.
 */
package com.selmetor.sangnabao.ui.registry;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetor.sangnabao.servecommunication.Runnable_ReqeustVerificationCode;
import com.selmetor.sangnabao.timerutil.TimeCountUtil;

public class OnClickListener_GetVerificationCode implements View.OnClickListener {

    private Activity currentActivity;
    private EditText userAccountEditText;
    private TextView getVerificationCodeTextView;

    public OnClickListener_GetVerificationCode(Activity currentActivity, EditText userAccountEditText, TextView getVerificationCodeTextView) {
        this.currentActivity = currentActivity;
        this.userAccountEditText = userAccountEditText;
        this.getVerificationCodeTextView = getVerificationCodeTextView;
    }

    @Override
    public void onClick(View arg0) {
        String userAccount = userAccountEditText.getText().toString();
        Log.i("测试", "----------userAccountEditText内容" + userAccount);
        if (userAccount == null || userAccount.isEmpty()) {
            Toast.makeText(currentActivity, "请先填写账号", Toast.LENGTH_LONG).show();
        } else {
            //请求服务器发送验证码
            Runnable getVerificationCode = new Runnable_ReqeustVerificationCode(userAccount);
            new Thread(getVerificationCode).start();
            //更改控件为 时间计数器
            TimeCountUtil timeCountUtil = new TimeCountUtil(currentActivity, 60000L, 1000L, getVerificationCodeTextView, userAccountEditText);
            timeCountUtil.start();
        }
    }
}
