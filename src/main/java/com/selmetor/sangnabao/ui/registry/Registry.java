/*
 * Registration screen. onCreate reads the device's ANDROID_ID, finds the input fields and attaches
 * listeners for requesting a verification code, submitting the registration, looking around
 * without an account and going to login. The submit listener runs the network request off the main
 * thread and posts its outcome to uiHandler, which runs on the main thread and is the only place
 * the result is acted on. On success it stores the account, sets the global credentials and moves
 * on to the Transaction screen.
 */
package com.selmetor.sangnabao.ui.registry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.ui.transaction.Transaction;

public class Registry extends Activity {
    private String serialNum;
    private int userAccount, password;
    private TextView lookAroundTextView, login, getVerificationCode;
    private ImageView lookAroundImageView;
    /**
     * These are the what codes the registration request posts back to uiHandler;
     * OnClickListener_Registry passes the literal 1 for the first, so the two must stay equal.
     */
    public static final int REGISTRY_SUCCESS = 1;
    public static final int REGISTRY_FAILED = 2;
    private Context activityContext = this;
    private Button registryButton;
    private SharedPreferences userInformation;
    private SharedPreferences.Editor userInformationEditor;
    private EditText userAccountEditText, passwordEditText, verificationCode;
    private HttpResponseMessage httpResponseMessage;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("测试", String.valueOf(msg.what));
            switch (msg.what) {
                //服务器返回数据， 处理的数据
                case REGISTRY_SUCCESS:
                    // For this case msg.obj holds the raw server reply as a String.
                    String responseContent = (String) msg.obj;

                    /**
                     * 服务器返回值的json对象中有一个键errno， 存在0和1两个值， 分别表示 失败 和 成功。
                     *
                     * 因此在服务器回复正常时 首先要解析errno的值来判断结果
                     */


                    String errno = JsonUtil.getJSONObjectErrno(responseContent);
                    // Only "1" and "0" are handled; any other errno value gives the user no
                    // feedback.
                    if (errno.equals("1")) {
                        userInformation = getSharedPreferences("userInformation", Activity.MODE_PRIVATE);
                        userInformationEditor = userInformation.edit();
                        // Removing the stored password as well clears one saved earlier; the
                        // removals and the new account are applied together by commit, which
                        // writes synchronously.
                        userInformationEditor.remove("userAccount");
                        userInformationEditor.remove("password");

                        // Credentials are read back from the fields at reply time, not from what
                        // was sent, so edits made while the request was in flight end up here.
                        GlobalVariable.userAccount = userAccountEditText.getText().toString();
                        GlobalVariable.password = passwordEditText.getText().toString();
                        //将账号存到 sharedpreference中，密码只留在内存中
                        userInformationEditor.putString("userAccount", userAccountEditText.getText().toString());
                        userInformationEditor.commit();


                        Toast.makeText(Registry.this, "注册成功", Toast.LENGTH_LONG).show();
                        //1秒后打开Transaction页面，不阻塞主线程
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(Registry.this, Transaction.class));
                                finish();
                            }
                        }, 1000);
                    }
                    if (errno.equals("0")) {
                        Toast.makeText(Registry.this, "注册失败", Toast.LENGTH_LONG).show();
                    }
                    break;

                // REGISTRY_FAILED covers failures other than a server reply and shows the same
                // toast as errno "0".
                case REGISTRY_FAILED:
                    Toast.makeText(Registry.this, "注册失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.registry);

        // ANDROID_ID is sent with the registration request as the serial number.
        serialNum = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        userAccountEditText = (EditText) findViewById(R.id.editText_useraccount);
        passwordEditText = (EditText) findViewById(R.id.edittext_password);
        verificationCode = (EditText) this.findViewById(R.id.edittext_verificationcode);

        TextView getVerificationCodeTextView = (TextView) this.findViewById(R.id.registry_textview_getverificationcode);
        getVerificationCodeTextView.setOnClickListener(new OnClickListener_GetVerificationCode(this, userAccountEditText, getVerificationCodeTextView));

        registryButton = (Button) findViewById(R.id.button_registry);
        registryButton.setOnClickListener(new OnClickListener_Registry(uiHandler, userAccountEditText, passwordEditText, verificationCode,
                serialNum));

        lookAroundTextView = (TextView) this.findViewById(R.id.textview_lookaround);
        lookAroundImageView = (ImageView) this.findViewById(R.id.imageview_lookaround);
        lookAroundTextView.setOnClickListener(new OnClickListener_LookAround(this));
        lookAroundImageView.setOnClickListener(new OnClickListener_LookAround(this));

        login = (TextView) this.findViewById(R.id.textview_login);
        login.setOnClickListener(new OnClickListener_Login(this));
    }

}
