/*
 * Click handler that opens the login screen and finishes the current activity, so going back from
 * login does not return to it.
 */
package com.selmetor.sangnabao.ui.registry;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.login.Login;

public class OnClickListener_Login implements View.OnClickListener {
    private Activity currentActivity;

    public OnClickListener_Login(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onClick(View arg0) {
        currentActivity.startActivity(new Intent(currentActivity, Login.class));
        currentActivity.finish();
    }
}
