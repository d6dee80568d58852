/*
 * Sends NOTIMELEFT to the Handler once, after sleeping sleepDuration milliseconds on the thread
 * that runs it.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.util.Log;

//定时唤醒主线程执行线程，依次传入三个参数

public class Runnable_WakeFatherThreadXSecondsLater implements Runnable {

    private Handler fatherHandler;
    private int NOTIMELEFT;
    private int sleepDuration;

    public Runnable_WakeFatherThreadXSecondsLater(Handler fatherHandler, int NOTIMELEFT, int sleepDuration){
        this.fatherHandler = fatherHandler;
        this.NOTIMELEFT = NOTIMELEFT;
        this.sleepDuration = sleepDuration;
    }

    @Override
    public void run() {

        Log.i("测试", "睡眠" + sleepDuration + "ms");

        try {
            // An interrupt cuts the wait short, but the message is still sent, only earlier.
            // Catching the exception clears the thread's interrupt flag.
            Thread.sleep(sleepDuration);

        } catch (InterruptedException e) {
            //被中断时提前通知
        }

        Log.i("测试", "通知主线程，规定时间到了（如果睡眠失败就提前通知，不管了）");

        fatherHandler.sendEmptyMessage(NOTIMELEFT);
    }
}
