/*
 * Opens the massagist detail screen for one list item, passing the stored id as an intent extra
 * under the key "massagistId".
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.MassagistDetail;

/*
* 监听器 跳转到技师信息详情页面
* */
public class OnClickListener_MassagistListItem implements View.OnClickListener
{
    private Activity currentActivity;
    private String massagistId;

    public OnClickListener_MassagistListItem(Activity currentActivity, String massagistId)
    {
        this.currentActivity = currentActivity;
        this.massagistId = massagistId;
    }


    @Override
    public void onClick(View view)
    {
        //进入技师信息详情页面
        Intent tempIntent = new Intent(this.currentActivity, MassagistDetail.class);
        tempIntent.putExtra("massagistId", massagistId);
        // Started from the stored activity, so the detail screen opens on top of it.
        this.currentActivity.startActivity(tempIntent);
    }

}
