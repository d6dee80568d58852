/*
 * Click handler that opens the massagist detail screen, passing the massagist id it was built with
 * as the "massagistId" extra; OrderDetail attaches it to the massagist row.
 */
package com.selmetor.sangnabao.ui.orders.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.MassagistDetail;

public class OnClickListener_MassagistDetail implements View.OnClickListener {
    private Activity currentActivity;
    private String massagistId;

    public OnClickListener_MassagistDetail(Activity currentActivity, String massagistId) {
        this.currentActivity = currentActivity;
        this.massagistId = massagistId;
    }

    @Override
    public void onClick(View arg0) {
        // The extra key must stay in step with the one MassagistDetail reads, and a null id is
        // passed through unchanged.
        Intent tempIntent = new Intent(currentActivity, MassagistDetail.class);
        tempIntent.putExtra("massagistId", massagistId);
        currentActivity.startActivity(tempIntent);
    }
}
