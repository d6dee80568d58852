/*
 * Click handler for the login button: each click starts a new thread that reads the two fields and
 * rejects empty input. It then posts the account, the password and the device serial as form
 * parameters to the login address and parses the reply. Failures are reported as empty
 * LOGIN_FAILED messages. Success is reported as LOGIN_SUCCESS carrying the whole
 * HttpResponseMessage, so Login can read its cookie.
 */
package com.selmetor.sangnabao.ui.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
当输入的信息得到服务器认证，那么就可以返回create a session 信息了
 */

public class OnClickListener_Login implements View.OnClickListener {

    private String serialNum;
    private EditText userAccountEditText, passwordEditText;
    private Handler uiHandler;

    /**
     * These must match Login's constants, since Login's handler switches on these values.
     */
    private final int LOGIN_SUCCESS = 0, LOGIN_FAILED = 1;

    public OnClickListener_Login(Handler uiHandler, String serialNum,
                                 EditText userAccountEditText, EditText passwordEditText) {
        this.uiHandler = uiHandler;
        this.serialNum = serialNum;
        this.userAccountEditText = userAccountEditText;
        this.passwordEditText = passwordEditText;
    }

    @Override public void onClick(View v) {
        // Each click starts its own thread, so two clicks give two requests and two result
        // messages.
        new Thread(new Runnable() {
            @Override public void run() {
                //先取出用户名
                String userAccount = userAccountEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                Log.i("测试", "用户名:" + userAccount + " serialNum"+serialNum);
                /*
                对用户密码做一些错误修正判断
                 */
                if (userAccount == null) {
                    uiHandler.sendEmptyMessage(LOGIN_FAILED);
                    return;
                }

                if (password == null) {
                    uiHandler.sendEmptyMessage(LOGIN_FAILED);
                    return;
                }

                // An empty account or password fails at once without a network call, e.g. account
                // "abc" with a blank password sends LOGIN_FAILED.
                if (userAccount.equals("")) {
                    uiHandler.sendEmptyMessage(LOGIN_FAILED);
                    return;
                }

                if (password.equals("")) {
                    uiHandler.sendEmptyMessage(LOGIN_FAILED);
                    return;
                }

                //下面是开始尝试向服务器发送请求，从而验证登陆是否成功
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userAccount", userAccount));
                params.add(new BasicNameValuePair("password", password));
                params.add(new BasicNameValuePair("serialNum", serialNum));
                Log.i("测试","开始向服务器发送登陆请求");
                // The third argument is passed as null; a null return, a status other than 200 or
                // a null body all count as failure.
                HttpResponseMessage httpResponseMessage =
                    HttpUtil.postForResponse(NetworkConfigs.serverAddr + NetworkConfigs.loginRelativeAddr, params, null);
                if (httpResponseMessage == null) {
                    uiHandler.sendEmptyMessage(LOGIN_FAILED);
                    return;
                } else if (httpResponseMessage.getResponseCode() != 200) {
                    uiHandler.sendEmptyMessage(LOGIN_FAILED);
                    return;
                } else if (httpResponseMessage.getContent() == null) {
                    uiHandler.sendEmptyMessage(LOGIN_FAILED);
                    return;
                }
                else {
                    Log.i("测试","打印服务器返回报文\n"+"返回码"+
                    httpResponseMessage.getResponseCode()+
                    "\n"+"content:"+httpResponseMessage.getContent());
                }
                JSONTokener jsonTokener = new JSONTokener(httpResponseMessage.getContent());
                try {
                    JSONObject json = new JSONObject(jsonTokener);
                    // errno arrives as a string and is parsed to int; a non-numeric value throws
                    // NumberFormatException rather than JSONException.
                    int errno = Integer.parseInt(json.getString("errno"));
                    // An errno of 0 is sent as LOGIN_FAILED; any other value, e.g. 1, sends
                    // LOGIN_SUCCESS.
                    if (errno == 0) {
                        uiHandler.sendEmptyMessage(LOGIN_FAILED);
                        return;
                    } else {
                        Message message = new Message();
                        message.what = LOGIN_SUCCESS;
                        // The whole response is attached so Login can take the JSESSIONID from its
                        // Set-Cookie value.
                        message.obj = httpResponseMessage;
                        uiHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing errno key ends here as a failure.
                    uiHandler.sendEmptyMessage(LOGIN_FAILED);
                    return;
                }
            }
        }).start();
    }
}
