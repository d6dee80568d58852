/*
 * Sends NOTIMELEFT to the Handler again and again, once every sleepDuration milliseconds, until
 * the thread running it is interrupted.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;

//定时唤醒主线程执行线程，依次传入三个参数
//循环唤醒，每隔sleepDuration毫秒通知一次，直到线程被中断
public class Runnable_WakeFatherThreadEveryXSecondsLater implements Runnable {

    private Handler fatherHandler;
    private int NOTIMELEFT;
    private int sleepDuration;

    public Runnable_WakeFatherThreadEveryXSecondsLater(Handler fatherHandler, int NOTIMELEFT,
                                                       int sleepDuration){
        this.fatherHandler = fatherHandler;
        this.NOTIMELEFT = NOTIMELEFT;
        this.sleepDuration = sleepDuration;
    }

    @Override
    public void run() {
        while (true){

            try {
                // The first message comes after one full interval. An interrupt that lands while a
                // message is being sent leaves the interrupt flag set, so the next sleep throws at
                // once and the loop ends.
                Thread.sleep(sleepDuration);

            } catch (InterruptedException e) {
                //被中断时停止，不再通知
                return;
            }
            fatherHandler.sendEmptyMessage(NOTIMELEFT);
        }
    }
}
