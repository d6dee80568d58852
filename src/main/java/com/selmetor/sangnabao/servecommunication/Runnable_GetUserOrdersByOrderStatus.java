/*
 * Fetches one page of the user's orders filtered by an order status on a background thread and
 * reports the result to the caller's Handler. The constructor only stores its arguments. run posts
 * the page and status with the session id, then checks in turn for no response, a non-200 status,
 * an empty body and an empty parsed list, and sends the failure code at the first of these it
 * meets. Only when every check passes does the Handler get the success code, with the List of
 * Order as the message object.
 */
package com.selmetor.sangnabao.servecommunication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmetor.sangnabao.httputil.HttpResponseMessage;
import com.selmetor.sangnabao.httputil.HttpUtil;
import com.selmetor.sangnabao.httputil.NetworkConfigs;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.ui.orders.fragment.Order;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
* 说明：
* 传入参数：
*        fatherHandler 父线程的Handler。
*        GETUSERORDERS_SUCCEED 成功获取订单，发消息时携有消息类型。
*        GETUSERORDERS_FAILED 获取失败，发消息时携有消息类型。
*        jsessionId 身份验证用。
*        currentPage 查询的页码
*        orderStatus 查询订单的类型
* */
public class Runnable_GetUserOrdersByOrderStatus implements Runnable {

    private String jsessionId;
    private String currentPage;
    private String orderStatus;
    private Handler fatherHandler;
    /**
     * The caller chooses both message codes, so one Handler can tell this task's results apart
     * from those of other tasks it runs.
     */
    private int GETUSERORDERS_SUCCEED;
    private int GETUSERORDERS_FAILED;

    public Runnable_GetUserOrdersByOrderStatus(Handler fatherHandler, int GETUSERORDERS_SUCCEED,
                                               int GETUSERORDERS_FAILED, String jsessionId,
                                               String currentPage, String orderStatus ) {

        this.fatherHandler = fatherHandler;
        this.GETUSERORDERS_SUCCEED = GETUSERORDERS_SUCCEED;
        this.GETUSERORDERS_FAILED = GETUSERORDERS_FAILED;
        this.jsessionId = jsessionId;
        this.currentPage = currentPage;
        this.orderStatus = orderStatus;
    }

    @Override
    public void run() {

        //构建请求参数
        List<NameValuePair> valuePairList = new ArrayList<>();
        // Both values go as strings and are added without a null check.
        valuePairList.add(new BasicNameValuePair("page",currentPage));
        valuePairList.add(new BasicNameValuePair("orderStatus",orderStatus));

        //发送http请求，获取用户订单
        HttpResponseMessage httpResponseMessage;
        String urlString = NetworkConfigs.serverAddr + NetworkConfigs.getOrderByOrderStatus;

        Log.i("测试","请求网址"+urlString);

        // The session id is sent for authentication. A failed call is reported only as failure,
        // and no new login is tried here.
        httpResponseMessage = HttpUtil.postForResponse(urlString, valuePairList, jsessionId);

        //分析http返回的内容
        if (httpResponseMessage == null) {

            Log.i("测试","返回的httpResponseMessage 为空");
            fatherHandler.sendEmptyMessage(GETUSERORDERS_FAILED);
            return;
        }
        if (httpResponseMessage.getResponseCode() != 200) {

            Log.i("测试","返回码不是200");
            fatherHandler.sendEmptyMessage(GETUSERORDERS_FAILED);
            return;
        }
        if (httpResponseMessage.getContent() == null || httpResponseMessage.getContent().isEmpty()) {

            Log.i("测试","返回的内容为空或者不存在");
            fatherHandler.sendEmptyMessage(GETUSERORDERS_FAILED);
            return;
        }

        Log.i("测试",httpResponseMessage.getContent());

        List<Order> orderList = JsonUtil.analysis_HttpResponseMessage_UserOrders(httpResponseMessage.getContent());
        // A caller gets the same failure code for a page with zero matching orders as for a body
        // that could not be parsed.
        if (orderList == null || orderList.isEmpty()) {

            Log.i("测试","解析内容为空");
            fatherHandler.sendEmptyMessage(GETUSERORDERS_FAILED);
            return;
        }

        Log.i("测试","把解析的orderList发送回主线程");

        // The list travels in message.obj, so the receiver has to cast it back to List<Order>.
        Message message = new Message();
        message.what = GETUSERORDERS_SUCCEED;
        message.obj = orderList;
        fatherHandler.sendMessage(message); //发送回父线程
    }
}
