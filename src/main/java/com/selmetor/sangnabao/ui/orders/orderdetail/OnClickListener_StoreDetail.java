/*
 * Click handler that opens the store detail screen for the store id captured at construction, sent
 * as the "storeId" extra; OrderDetail attaches it to the store row.
 */
package com.selmetor.sangnabao.ui.orders.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.mainpage.store.storedetail.StoreDetail;

public class OnClickListener_StoreDetail implements View.OnClickListener {
    private Activity currentActivity;
    private String storeId;

    public OnClickListener_StoreDetail(Activity currentActivity, String storeId) {
        this.currentActivity = currentActivity;
        this.storeId = storeId;
    }

    @Override
    public void onClick(View arg0) {
        // A null id is passed through unchanged.
        Intent tempIntent = new Intent(currentActivity, StoreDetail.class);
        tempIntent.putExtra("storeId", storeId);
        currentActivity.startActivity(tempIntent);
    }
}
