/*
 * Login screen: onCreate reads the device ANDROID_ID and hands it, with the account and password
 * fields, to OnClickListener_Login, which does the network check off the main thread and answers
 * through uiHandler. On LOGIN_SUCCESS the handler saves the account name to the "userInformation"
 * preferences and fills GlobalVariable with the account, the password and the session id from the
 * Set-Cookie value. After 2000 ms it opens Transaction and finishes this activity. On LOGIN_FAILED
 * it only shows a toast, and the "look around" text and image share one listener.
 */
package com.selmetor.sangnabao.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.ui.registry.OnClickListener_LookAround;
import com.selmetor.sangnabao.ui.transaction.Transaction;

/*
登录页面，这里主要是做一些登录操作，然后记录登录操作是否成功。
 */

public class Login extends Activity {

    private String serialNum;
    private EditText userAccount;
    private EditText password;
    private TextView login;

    private SharedPreferences userInformation;
    private SharedPreferences.Editor userInformationEditor;

    /**
     * These must equal the values in OnClickListener_Login, which sends them as msg.what.
     */
    private final int LOGIN_SUCCESS = 0, LOGIN_FAILED = 1;

    Handler uiHandler = new Handler() {
        @Override public void handleMessage(Message msg) {

            switch (msg.what) {

                // Only this message carries an HttpResponseMessage in obj; the failure path sends
                // empty messages, so the cast below belongs in this branch alone.
                case LOGIN_SUCCESS: {
                    Toast.makeText(Login.this, "登陆成功", Toast.LENGTH_LONG).show();

                    userInformation = getSharedPreferences("userInformation", MODE_PRIVATE);
                    userInformationEditor = userInformation.edit();
                    //删除更新username和password
                    userInformationEditor.remove("userAccount");
                    // Removing password clears any copy left from earlier; only the account is
                    // written back, and commit writes synchronously before the account is read
                    // back below.
                    userInformationEditor.remove("password");
                    Log.i("测试", "添加新的用户名:" + userAccount.getText().toString());
                    //写入新的records
                    userInformationEditor.putString("userAccount", userAccount.getText().toString());
                    //提交修改
                    userInformationEditor.commit();

                    //然后获取服务器返回的JSESSIONID
                    HttpResponseMessage httpResponseMessage = (HttpResponseMessage) msg.obj;
                    String setCookieString = httpResponseMessage.getCookieValue();

                    GlobalVariable.JSessionIdString =
                        HttpStringUtil.getSessionIdFromSetCookie(setCookieString);

                    //从文件中获取用户名，密码只留在内存中
                    GlobalVariable.userAccount =
                        userInformation.getString("userAccount", "");
                    // The password is copied straight from the field into memory and is not put
                    // into the preferences.
                    GlobalVariable.password = password.getText().toString();

                    Log.i("测试", "------GlobalVariable.userAccount" + " = "
                        + GlobalVariable.userAccount);

                    /*
                    延迟2s打开Transaction页面
                     */
                    uiHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            // Runs on the main thread after the 2000 ms delay; finish() removes
                            // the login screen so going back does not return to it.
                            Intent intent = new Intent(Login.this, Transaction.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);
                }
                break;
                case LOGIN_FAILED: {
                    Toast.makeText(Login.this, "登陆失败", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        //获取机器唯一序列号
        serialNum = Settings.Secure.getString(getContentResolver(),
            Settings.Secure.ANDROID_ID);
        userAccount = (EditText) findViewById(R.id.login_editText_useraccount);
        password = (EditText) findViewById(R.id.login_edittext_password);
        login = (TextView) findViewById(R.id.login_textview_login);
        login.setOnClickListener(new OnClickListener_Login(uiHandler, serialNum,
            userAccount, password));
        //随便看一看相关代码
        TextView lookAround = (TextView) findViewById(R.id.login_textview_lookaround);
        ImageView look = (ImageView) findViewById(R.id.login_imageview_lookaround);
        OnClickListener_LookAround onClickListener_lookAround = new OnClickListener_LookAround(
            this);
        look.setOnClickListener(onClickListener_lookAround);
        lookAround.setOnClickListener(onClickListener_lookAround);
    }
}
