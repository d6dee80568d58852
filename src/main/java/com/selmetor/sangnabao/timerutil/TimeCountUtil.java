/*
 * Drives a countdown on a verification-code text view, built on Android's CountDownTimer. On each
 * tick the view is disabled and shows the remaining seconds in grey. When the timer finishes, the
 * view gets a different label in black and becomes clickable again. The caller builds it with the
 * views and then calls the inherited start() to begin ticking.
 */
package com.selmetor.sangnabao.timerutil;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

public class TimeCountUtil extends CountDownTimer{
	
	private Activity mActivity = null;
	
	private TextView getVerificationCodeTextView = null;
	private EditText userAccountEditText = null;
	
    /** 
     * @param millisInFuture 
     *            表示以毫秒为单位 倒计时的总数 
     *            
     *            例如 millisInFuture=1000 表示1秒 
     *            
     * @param countDownInterval 
     *            表示 间隔 多少毫秒 调用一次 onTick 方法 
     *            
     *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick() 
     */  
    public TimeCountUtil(Activity activity,long millisInFuture, long countDownInterval,TextView getVerificationCodeTextView,EditText userAccountEditText) {  
          
        // The total duration and the tick interval go straight to CountDownTimer, which schedules
        // the calls to onTick and onFinish.
        super(millisInFuture, countDownInterval);  
        this.mActivity = activity;
          
        this.getVerificationCodeTextView = getVerificationCodeTextView;
        this.userAccountEditText = userAccountEditText;
    }  
      
    @Override  
    public void onTick(long millisUntilFinished) {  
        // Clickability is switched off again on every tick, so the view stays disabled for the
        // whole countdown.
        getVerificationCodeTextView.setClickable(false);
        // Remaining time is shown in whole seconds by integer division, so 59500 ms left displays
        // 59.
        getVerificationCodeTextView.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801" + "(" + millisUntilFinished / 1000 + ")");
        getVerificationCodeTextView.setTextColor(Color.parseColor("#8F8F8F"));
        getVerificationCodeTextView.postInvalidate();
    }  
  
    @Override  
    public void onFinish() {  
    	
    	userAccountEditText.getText().toString().trim();
        getVerificationCodeTextView.setText("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");  
        getVerificationCodeTextView.setTextColor(Color.parseColor("#000000"));
        // Re-enabling clicks here is what lets the user request a new code once the countdown has
        // ended.
        getVerificationCodeTextView.setClickable(true);
        getVerificationCodeTextView.postInvalidate();
    }  
  
  
}
