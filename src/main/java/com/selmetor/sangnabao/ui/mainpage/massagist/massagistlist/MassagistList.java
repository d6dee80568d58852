/*
 * Shows a pull-to-refresh list of nearby massagists, fetched page by page for a location. onCreate
 * takes starting coordinates from the launching intent, wires the list, adapter and pull listener
 * to uiHandler, and starts a location request with a five-second timer. Background runnables
 * report back to uiHandler with the message codes they were given. A location fix or a refresh
 * fetches page 1, and a next-page request fetches the page after the current one. Each response
 * appends its records to massagistList and starts a picture download for the whole list, and all
 * of these state changes happen in handleMessage on the main thread.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadFiles;
import com.selmetor.sangnabao.servecommunication.Runnable_GetNearbyMassagists;
import com.selmetor.sangnabao.servecommunication.Runnable_WakeFatherThreadXSecondsLater;
import com.selmetor.sangnabao.ui.Adapter_MassasgistList_GoToAnotherActivity;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;
import com.selmetor.sangnabao.ui.TencentLocationListener_Location;
import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.choosemassagist.OnRefreshListener_pullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 技师列表
* */
public class MassagistList extends Activity
{
    private PullToRefreshListView massagistListView;
    /**
     * The same list object is handed to the adapter in onCreate, so rows change only after it is
     * edited here and notifyDataSetChanged is called.
     */
    private List<Massagist> massagistList;
    private Adapter_MassasgistList_GoToAnotherActivity massasgistListAdapter;
    /**
     * Starts from the intent extras, or 0.0 when they are absent, and is replaced by a location
     * fix; every fetch sends these values, longitude first.
     */
    private double latitude;         //纬度
    private double longitude;        //经度
    private String stringLatitude;   //纬度
    private String stringLongitude;  //经度
    private TencentLocationManager manager;
    private TencentLocationRequest request;
    private TencentLocationListener_Location listener;
    /**
     * Page number sent with each fetch. It is reset to 1 on a location fix and on refresh, and
     * raised by one on each pull-up and lowered again when that pull-up fails.
     */
    private int currentPage = 1;
    //消息类型
    private final int GETRESPONSEMESSAGE = -1;
    /**
     * Each code is passed to a background runnable or listener, which sends it back as msg.what so
     * handleMessage can tell the outcomes apart; the values only need to differ from each other.
     */
    private final int NOSERVICE = 0;
    private final int TERRIBLENETWORK = 1;
    private final int REFRESHDATA = 2;
    private final int ADDDATA = 3;
    private final int LOCATIONACQUIRED = 4;
    private final int NOTIMELEFT = 5;
    private final int DOWNLOADFILES_SUCCEED = 6;
    private final int DOWNLOADFILES_FAILED = 7; //下载文件未成功

    /**
     * Created on the main thread while the activity is constructed, so it binds to the main looper
     * and handleMessage runs on the UI thread even for messages sent by worker threads.
     */
    Handler uiHandler = new Handler()   //主线程（UI线程）
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LOCATIONACQUIRED:             //定位成功
                    Log.i("测试", "获取经纬度");
                    // Stops further fixes once one arrives, so only the first fix triggers a
                    // fetch.
                    manager.removeUpdates(listener);
                    TencentLocation currentLocation = (TencentLocation) msg.obj;
                    // A null fix keeps the coordinates from the intent and fetches nothing.
                    if (currentLocation != null)
                    {
                        latitude = currentLocation.getLatitude();
                        longitude = currentLocation.getLongitude();
                        Log.i("测试", "latitude = " + latitude + " & longitude = " + longitude);
                        currentPage = 1;
                        Runnable getNearByMassagistRunnable = new Runnable_GetNearbyMassagists(uiHandler, GETRESPONSEMESSAGE, NOSERVICE, TERRIBLENETWORK, String.valueOf(longitude), String.valueOf(latitude), currentPage);
                        new Thread(getNearByMassagistRunnable).start();
                    }
                    break;
                case NOTIMELEFT:        //定位无果
                    // If no fix has arrived by now, updates stop and nothing is fetched until the
                    // user pulls the list, which then uses the intent coordinates.
                    manager.removeUpdates(listener);
                    break;
                case GETRESPONSEMESSAGE:    //获取过来的响应信息
                    Log.i("测试", "获取返回的massagistList");
                    // Holds the raw response body. A null data object or a missing recordList key
                    // leaves the list unchanged, but the download and the header reset below still
                    // run.
                    String responseContent = (String) msg.obj;
                    JSONObject data = JsonUtil.getJSONObjectData(responseContent);
                    JSONArray recordList = null;
                    List<Massagist> tempMassagistList = new ArrayList<Massagist>();
                    if(data != null)
                    {
                        try
                        {
                            recordList = data.getJSONArray("recordList");
                            tempMassagistList = JsonUtil.getMassagistListFromRecordList(recordList);
                            if(tempMassagistList != null)
                            {
                                // Appends rather than replaces: a refresh has already cleared the
                                // list, while a next-page request adds page N after the earlier
                                // pages.
                                for (int i = 0; i < tempMassagistList.size(); i++)
                                {
                                    Massagist tempMassagist = tempMassagistList.get(i);
                                    massagistList.add(tempMassagist);
                                }
                            }
                            //通知数据已经发生变化，要求刷新
                            massasgistListAdapter.notifyDataSetChanged();
                        }catch (JSONException e)
                        {
                            Log.i("测试", "JSON解析错误");
                        }
                    }else
                    {
                        Log.i("测试", "data获取失败");
                    }
                    //文件下载操作
                    List<String> downloadFileAbsoluteNetworkPathList = new ArrayList<String>();
                    // Paths are collected for every item in the list, not only the new page, so
                    // after page 2 arrives the pictures of pages 1 and 2 are both requested.
                    // Concatenating "" turns a null path into the text "null".
                    if(massagistList != null && (!massagistList.isEmpty()))
                    {
                        for(int i = 0; i < massagistList.size(); i++)
                        {
                            String downloadMassagistImgFileAbsoluteNetworkPath = massagistList.get(i).getPictureAbsoluteNetworkPath() + "";
                            downloadFileAbsoluteNetworkPathList.add(downloadMassagistImgFileAbsoluteNetworkPath);
                        }
                        Runnable getMassagistRunnable = new Runnable_DownloadFiles(uiHandler, DOWNLOADFILES_SUCCEED, DOWNLOADFILES_FAILED, downloadFileAbsoluteNetworkPathList, getExternalCacheDir().getPath());
                        new Thread(getMassagistRunnable).start();
                    }
                    //拉动列表复位
                    massagistListView.onRefreshComplete();
                    break;
                // The list is left unchanged, and a failed next page is asked for again on the next
                // pull-up. Completing the refresh resets the pull header so the gesture can be used
                // again.
                case NOSERVICE:             //未获取到数据
                    Log.i("测试", "获取技师数据失败");
                    // Page 1 is never lowered, so the counter stays at least 1.
                    if(currentPage > 1)
                    {
                        currentPage--;
                    }
                    //取消刷新数据
                    massagistListView.onRefreshComplete();
                    break;
                case TERRIBLENETWORK:       //网络异常
                    Log.i("测试", "网络异常");
                    if(currentPage > 1)
                    {
                        currentPage--;
                    }
                    //取消刷新数据
                    massagistListView.onRefreshComplete();
                    break;
                case REFRESHDATA:               //重新获取第一页的数据（刷新数据）
                    // Clearing the list and notifying the adapter before the request empties the
                    // visible list at once; the response then refills it from page 1.
                    // onRefreshComplete is left to the response or failure message.
                    if(massagistList != null)
                    {
                        massagistList.clear();
                    }
                    massasgistListAdapter.notifyDataSetChanged();
                    currentPage = 1;
                    Runnable getMassagistsRunnable = new Runnable_GetNearbyMassagists(uiHandler, GETRESPONSEMESSAGE, NOSERVICE, TERRIBLENETWORK, String.valueOf(longitude), String.valueOf(latitude), currentPage);
                    new Thread(getMassagistsRunnable).start();
                    break;
                case ADDDATA:               //追加获取下一页的数据（刷新数据）
                    // Raised before the request, for example from 1 to 2 after the first page;
                    // NOSERVICE or TERRIBLENETWORK lowers it back to 1.
                    currentPage++;
                    Runnable getMassagistsRunnable_1 = new Runnable_GetNearbyMassagists(uiHandler, GETRESPONSEMESSAGE, NOSERVICE, TERRIBLENETWORK, String.valueOf(longitude), String.valueOf(latitude), currentPage);
                    new Thread(getMassagistsRunnable_1).start();
                    break;
                case DOWNLOADFILES_SUCCEED: //下载文件成功
                    // Redraws the rows once the picture download reports success.
                    massasgistListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mainpage_massagist_massagistlist);
        Intent tempIntent = this.getIntent();
        if(tempIntent != null)
        {
            Bundle tempBundle = tempIntent.getExtras();
            if(tempBundle != null)
            {
                // Coordinates arrive as strings. Double.parseDouble throws NumberFormatException
                // for text that is not a number, and a missing key leaves the field at 0.0.
                stringLatitude = tempBundle.getString("latitude");
                stringLongitude = tempBundle.getString("longitude");
                if(stringLatitude != null)
                {
                    latitude = Double.parseDouble(stringLatitude);
                }
                if(stringLongitude != null)
                {
                    longitude = Double.parseDouble(stringLongitude);
                }
            }
        }

        //初始化视图功能
        ImageView  turnback = (ImageView)this.findViewById(R.id.mainpage_massagist_massagistlist_imageview_turnback);
        turnback.setOnClickListener(new OnClickListener_AllActivityTurnBack(this));
        massagistList = new ArrayList<Massagist>();
        massasgistListAdapter = new Adapter_MassasgistList_GoToAnotherActivity(massagistList, this);
        massagistListView = (PullToRefreshListView)this.findViewById(R.id.mainpage_massagist_massagistlist_pulltorefreshlistview_massagistlist);
        massagistListView.setAdapter(massasgistListAdapter);
        // BOTH enables pulling from both ends of the list; the listener below is given REFRESHDATA
        // and ADDDATA to send back to uiHandler.
        massagistListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置上啦下拉监听器
        OnRefreshListener_pullToRefreshView pullToRefreshViewListener = new OnRefreshListener_pullToRefreshView(uiHandler, REFRESHDATA, ADDDATA);
        massagistListView.setOnRefreshListener(pullToRefreshViewListener);
        //开启定位
        manager = TencentLocationManager.getInstance(this);
        request = TencentLocationRequest.create();
        request.setRequestLevel(3);
        listener = new TencentLocationListener_Location(uiHandler, LOCATIONACQUIRED);
        // Fixes are delivered through listener to uiHandler as LOCATIONACQUIRED.
        manager.requestLocationUpdates(request, listener);
        //只等待5秒钟时间获取位置，到时发出NOTIMELEFT
        new Thread(new Runnable_WakeFatherThreadXSecondsLater(uiHandler, NOTIMELEFT, 5000)).start();
    }

    /**
     * Stopping updates here keeps the listener from posting fixes to uiHandler after the activity
     * is gone.
     */
    @Override
    protected void onDestroy()
    {
        //离开时停止定位
        manager.removeUpdates(listener);
        super.onDestroy();
    }
}
