/*
 * Shows one order's details from values handed over in the launching Intent's extras, all read as
 * strings. onCreate copies every extra into a field, then fills each view in turn and hides those
 * whose value is null or empty. Last, it wires the store and massagist rows to listeners that open
 * their detail screens with the captured ids. The massagist picture is only read from a file
 * already in the external cache directory; nothing is downloaded here. Screen metrics are taken
 * first because the picture size is computed from them.
 */
package com.selmetor.sangnabao.ui.orders.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class OrderDetail extends Activity {
    private String storeName, storeId, projectName, massagistImgAbsoluteNetworkPath, projectPrice, projectDurationAmount, orderCreateTime,
            orderStatus, massagistId;
    private DisplayMetrics dm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_orderdetail);

        // Display density is needed below to turn a 60dp picture size into pixels.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ImageView turnback = (ImageView) findViewById(R.id.orders_orderdetail_imageview_turnback);
        turnback.setOnClickListener(new OnClickListener_AllActivityTurnBack(this));

        Intent formerIntent = getIntent();
        // Without an Intent or extras every field stays null, so each view below falls to its
        // hidden or default branch.
        if (formerIntent != null) {
            Bundle formerBundle = formerIntent.getExtras();
            if (formerBundle != null) {
                orderCreateTime = formerBundle.getString("orderCreateTime");
                orderStatus = formerBundle.getString("orderStatus");
                storeName = formerBundle.getString("storeName");
                storeId = formerBundle.getString("storeId");
                projectName = formerBundle.getString("projectName");
                projectPrice = formerBundle.getString("projectPrice");
                projectDurationAmount = formerBundle.getString("projectDurationAmount");
                massagistImgAbsoluteNetworkPath = formerBundle.getString("massagistImgAbsoluteNetworkPath");
                massagistId = formerBundle.getString("massagistId");
            }
        }

        TextView orderCreateTimeTextView = (TextView) findViewById(R.id.orders_orderdetail_textview_ordercreatedtime);
        if (orderCreateTime != null && !orderCreateTime.isEmpty()) {
            // orderCreateTime is parsed as epoch milliseconds in a decimal string, and format
            // accepts the resulting Long as a Number.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
            try {
                // A non-numeric value makes parseLong throw NumberFormatException, a subclass of
                // IllegalArgumentException, so it is caught below; the view then keeps its layout
                // text and stays visible.
                String date = dateFormat.format(Long.parseLong(orderCreateTime));
                if (date != null && !date.isEmpty()) {
                    orderCreateTimeTextView.setText(date);
                } else {
                    orderCreateTimeTextView.setVisibility(View.INVISIBLE);
                }
            } catch (IllegalArgumentException e) {
                Log.i("测试", "创建时间格式化异常");
            }
        } else {
            orderCreateTimeTextView.setVisibility(View.INVISIBLE);
        }


        TextView storeNameTextView = (TextView) findViewById(R.id.orders_orderdetail_textview_storename);
        if (storeName != null && !storeName.isEmpty()) {
            storeNameTextView.setText(storeName);
        } else {
            storeNameTextView.setVisibility(View.INVISIBLE);
        }

        TextView projectNameTextView = (TextView) findViewById(R.id.orders_orderdetail_textview_projectname);
        if (projectName != null && !projectName.isEmpty()) {
            projectNameTextView.setText(projectName);
        } else {
            projectNameTextView.setVisibility(View.INVISIBLE);
        }

        ImageView massasgistImageView = (ImageView) findViewById(R.id.orders_orderdetail_imageview_massagistpicture);
        if (massagistImgAbsoluteNetworkPath != null && !massagistImgAbsoluteNetworkPath.isEmpty()) {
            // Only the file name part of the network path is used, to find a copy in the external
            // cache directory; if that name is empty or the file is missing, the image view keeps
            // its layout content.
            String massasgistImgFileName = HttpStringUtil.getFileName(massagistImgAbsoluteNetworkPath);
            if (massasgistImgFileName != null && !massasgistImgFileName.isEmpty()) {
                File massagistImgFile = new File(getExternalCacheDir().getPath(), massasgistImgFileName);
                if (massagistImgFile.exists()) {
                    try {
                        FileInputStream fin = new FileInputStream(massagistImgFile);
                        // Both target dimensions are 60dp converted to pixels with integer
                        // division, e.g. densityDpi 480 gives 480*60/160 = 180 px and 240 gives 90
                        // px; the scaled bitmap is then passed through getRoundBitmap.
                        massasgistImageView.setImageBitmap(BitmapUtil.getRoundBitmap(BitmapUtil.getReboundedBitmap(fin, dm.densityDpi * 60
                                / 160, dm.densityDpi * 60 / 160)));
                        fin.close();
                    } catch (FileNotFoundException e) {
                    } catch (IOException e) {
                    }
                }
            }
        }

        TextView projectPriceTextView = (TextView) findViewById(R.id.orders_orderdetail_textview_projectprice);
        if (projectPrice != null && !projectPrice.isEmpty()) {
            // The price gets a label prefix; when it is absent the view is GONE rather than
            // INVISIBLE, so it gives up its space in the layout.
            projectPriceTextView.setText("总价：" + projectPrice);
        } else {
            projectPriceTextView.setVisibility(View.GONE);
        }

        TextView projectDurationAmountTextView = (TextView) findViewById(R.id.orders_orderdetail_textview_projectdurationamount);
        projectDurationAmountTextView.setText("1");

        TextView orderStatusTextView = (TextView) findViewById(R.id.orders_orderdetail_textview_orderstatus);
        if (orderStatus != null && !orderStatus.isEmpty()) {
            // Only codes "101" and "103" set a status text; any other value leaves the layout's
            // default text.
            if (orderStatus.equals("101")) {
                orderStatusTextView.setText("已预约订单");
            }
            if (orderStatus.equals("103")) {
                orderStatusTextView.setText("已消费订单");
            }
        }

        RelativeLayout storeRelativeLayout = (RelativeLayout) findViewById(R.id.orders_orderdeatil_relativelayout_storename);
        // The ids are captured now, so a null id from missing extras is what the detail screens
        // receive.
        storeRelativeLayout.setOnClickListener(new OnClickListener_StoreDetail(OrderDetail.this, storeId));

        RelativeLayout massagistRelativeLayout = (RelativeLayout) findViewById(R.id.orders_orderdetail_relativelayout_massagist);
        massagistRelativeLayout.setOnClickListener(new OnClickListener_MassagistDetail(OrderDetail.this, massagistId));

    }
}
