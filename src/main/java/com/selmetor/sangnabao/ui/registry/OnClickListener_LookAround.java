/*
 * Click handler that starts the Transaction screen and then finishes the current activity, logging
 * each step; Registry attaches a separate instance to its look-around text and to its look-around
 * image.
 */
package com.selmetor.sangnabao.ui.registry;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.selmetor.sangnabao.ui.transaction.Transaction;

/**
 * 监听用于完成 打开事务流页面和关闭注册页面
 */
public class OnClickListener_LookAround implements View.OnClickListener {
    private Activity currentActivity;

    public OnClickListener_LookAround(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onClick(View arg0) {
        Log.i("测试", "打开事务流开启页面");
        Intent intent = new Intent(currentActivity, Transaction.class);
        currentActivity.startActivity(intent);
        Log.i("测试", "关闭注册页面");
        currentActivity.finish();
    }
}
