// Stand-in for the Alipay payment SDK's PayDemoActivity, which can't be had here: shows the order it is given and always answers "not paid".
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the Intent's String extras "orderId" and "totalPrice" and reports the payment as not
 * made: result RESULT_CANCELED. No payment can be taken here.
 */
public class PayDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderId = getIntent().getStringExtra("orderId");
        String totalPrice = getIntent().getStringExtra("totalPrice");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(line("订单号：" + (orderId != null ? orderId : "（无）")));
        layout.addView(line("金额：" + (totalPrice != null ? totalPrice : "（无）")));
        layout.addView(line("支付未完成（未付款）"));
        setContentView(layout);

        setResult(RESULT_CANCELED);
    }

    private TextView line(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        return view;
    }
}
