/*
 * Shows the user's position and nearby stores on a map, with a bottom panel for the tapped store.
 * onCreate wires the views, the location objects, the map and the click listeners, then starts
 * location updates and a thread that posts NOTIMELEFT after 5000 ms. uiHandler drives the rest on
 * the main thread. A location fix stops updates, recentres the map, replaces the blue marker and
 * requests page 1 of nearby stores. Each successful page adds new stores with grey markers and
 * requests the next page, until a failure message ends the chain.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storemap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.servecommunication.Runnable_GetNearbyStores;
import com.selmetor.sangnabao.servecommunication.Runnable_WakeFatherThreadXSecondsLater;
import com.selmetor.sangnabao.ui.mainpage.store.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页 -> "门店"下的 “地图” 模块
 *
 * @func 分为2阶段
 * 1、负责在地图上显示当前位置的经纬度，以及附近门店的坐标
 * 2、点击门店标记，显示底部店铺栏，点击可进入店铺详情页面
 *
 * 提取分页：每页处理完后自动请求下一页，直到没有更多门店
 *
 */
public class StoreMap extends MapActivity
{
    /**
     * These are shared with the locate button's listener, so updates started there are ended by
     * this class's removeUpdates calls.
     */
    private TencentLocationManager manager;
    private TencentLocationRequest request;
    private TencentLocationListener_CurrentLocationListener listener;

    private TencentMap tencentMap;

    /** 及时更新在列表中的门店信息 */
    private List<Store> storeList;
    /** 实时更新在地图中锚出来的地址标记信息 */
    private List<Marker> storeMarkerList;

    /** 5 个控件是后面的底下门店信息视图要用的，需要初始化 */
    private LinearLayout viewGroup;
    private ImageView storePicture;
    private TextView storeName;
    private TextView storeDistance;
    private TextView storeIntroduction;

    /** 当前定位位置（定位成功后赋值） */
    private TencentLocation currentLocation;
    /** 当前定位位置的地址标记信息 */
    private Marker currentLocationMarker;
    /** 当前位置地址标记信息上附着的图片视图 */
    private ImageView currentLocationMarkerView;

    /** 地图控件 */
    private MapView mapView;

    /** 网络加载更多数据，需要手动管理字段 */
    private int currentPage = 1;

    private ImageView turnback;
	private ImageView goToCurrentLocation;

	/** 屏幕信息 */
	private DisplayMetrics dm;

    /** 代号们，必须与用于处理的子线程相符合 */
    private final int GETCURRENTLOCATION = 0;
    /**
     * Each code is a msg.what value. GETCURRENTLOCATION goes to the location listener, NOTIMELEFT
     * goes to the timer threads, and the last two go to the nearby-store fetch threads.
     */
    private final int NOTIMELEFT = 1;
    private final int GETNEARBYSTORE_SUCCEED = 2;
    private final int GETNEARBYSTORE_FAILED = 3;

    /** 接收定位与附近门店子线程消息的 handler */
    Handler uiHandler = new Handler(){
        // The handler is created without a Looper while the activity is being built, so it runs on
        // the main thread. All map changes and all appends to storeList and storeMarkerList happen
        // here.
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // Updates are removed first, so no further fixes are requested once one is
                // handled. msg.obj is taken as the TencentLocation of the fix.
                case GETCURRENTLOCATION:
                {
                    //得到当前的坐标并把当前坐标跟服务端交互
                    Log.i("测试", "得到当前的GPS坐标");

	                //请求更新信息可以删除了
                    manager.removeUpdates(listener);

                    //设置当前位置，经度，纬度
                    currentLocation = (TencentLocation) msg.obj;

                    Log.i("测试", "获取到经度："+currentLocation.getLatitude()+" & 获取到纬度："+currentLocation.getLongitude());

                    //根据当前坐标得到经纬度对象
                    LatLng currentLatLng
		                    = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    //移动地图中心到当前位置
                    if (tencentMap != null)
                    {
                        Log.i("测试", "设置地图中心为当前的经纬度");
                        tencentMap.setCenter(currentLatLng);
                    }
                    else Log.i("测试", "错误：未得到地图操控类的实例tencentMap");
	                //缩放到16级
                    tencentMap.setZoom(16);

                    //给当前位置指定一个专属的标记对象
                    //置空当前位置的标记对象
                    if (currentLocationMarkerView != null)
                        currentLocationMarkerView = null;
                    // The old blue marker is removed from the map before a new one is added, so
                    // repeated fixes leave a single current-position marker.
                    if (currentLocationMarker != null)
                    {
                        currentLocationMarker.remove();
                        currentLocationMarker = null;
                    }
                    currentLocationMarkerView = new ImageView(StoreMap.this);
                    currentLocationMarkerView.setImageResource(R.drawable.marker_blue);
                    currentLocationMarker =
	                        tencentMap.addMarker(new MarkerOptions().position(currentLatLng)
		                        .markerView(currentLocationMarkerView));

	                //每次更新前当前页 = 1
	                currentPage = 1;
                    //向服务端请求第1页附近的门店信息
                    Runnable_GetNearbyStores runnable_GetNearbyStores
		                    = new Runnable_GetNearbyStores(uiHandler, GETNEARBYSTORE_SUCCEED,
		                        GETNEARBYSTORE_FAILED, currentLocation.getLatitude(),
		                        currentLocation.getLongitude(), 1);
                    // Page numbering restarts for every fix. Page 1 is requested with a literal 1,
                    // and currentPage counts up from 1 in the success branch.
                    new Thread(runnable_GetNearbyStores).start();
                	break;
                }
                // The timer message from onCreate or the locate button. If a fix already arrived,
                // this repeats the removeUpdates call the fix made.
                case NOTIMELEFT:
                    Log.i("测试", "GPS定位时间到了");
                    //监听花费时间达到限定
                    manager.removeUpdates(listener);
                    break;
                // msg.obj holds one page of stores as an ArrayList of Store.
                case GETNEARBYSTORE_SUCCEED:
                {
                    //传来的门店list
                    List<Store> tempStoreList = (ArrayList<Store>) msg.obj;
                    //遍历传来的门店经纬度
                    for(int i=0; i<tempStoreList.size(); i++)
                    {
	                    //获取最新的门店经纬度
	                    String stringLatitude = tempStoreList.get(i).getLatitude();
	                    String stringLongitude = tempStoreList.get(i).getLongitude();
	                    // Coordinates may arrive as null, as the text "null" or as empty strings.
	                    // Such entries are skipped, so every entry stored in storeList has text
	                    // that the Double.parseDouble calls here and in the marker click listener
	                    // can read.
	                    Log.i("测试", "----------门店"+tempStoreList.get(i).getStoreName()+"获取的经纬度"
                                +stringLatitude+" & "+stringLongitude);
	                    //保证不是 null 或 空的
	                    if (stringLatitude!=null && stringLatitude.equals("null")==false && stringLatitude.length()!=0
			                    && stringLongitude!=null && stringLongitude.length()!=0 && stringLongitude.equals("null")==false)
	                    {
	                    	//若当前list里不存在要加入的对象才加，去重
		                    double latitude = Double.parseDouble(stringLatitude);
		                    double longitude = Double.parseDouble(stringLongitude);
	                        Log.i("测试", "要添加的门店的经度："+latitude+" & 纬度: "+longitude);
	                        // The duplicate check compares parsed doubles exactly. For example, a
	                        // store at 30.5, 114.3 that appears again on a later page is logged
	                        // and not added a second time.
	                        boolean isCurrentStoreExist = false;
	                        for(int j=0; j<storeList.size(); j++) {
		                        double someStoreLatitude = Double.parseDouble(storeList.get(j).getLatitude());
		                        double someStoreLongitude = Double.parseDouble(storeList.get(j).getLongitude());
		                        if (someStoreLatitude == latitude && someStoreLongitude == longitude)
		                        {
			                        isCurrentStoreExist = true;
			                        break;
		                        }
	                        }

	                        //把获取的门店信息加入到本地 List(要添加的对象在list中不存在则添加)
	                        //加入门店信息及门店标记
	                        if (isCurrentStoreExist == false)
	                        {
			                    Log.i("测试", "添加每一个store到storeList");
			                    // The store and its marker are appended together, so index i in
			                    // storeList and storeMarkerList always refers to the same store.
			                    // The marker click listener depends on that pairing and on equal
			                    // sizes.
			                    storeList.add(tempStoreList.get(i));

			                    //在该页面的 MarkerList 中加入标记
			                    Log.i("测试", "设置marker");
			                    LatLng tempLatLng = new LatLng(latitude, longitude);
			                    Log.i("测试", "设置marker的View");
			                    ImageView tempMarkerView = new ImageView(StoreMap.this);
			                    // New store markers start grey, and the marker click listener
			                    // turns the chosen one orange.
			                    tempMarkerView.setBackgroundResource(R.drawable.marker_grey);
			                    Marker tempMarker = tencentMap.addMarker(new MarkerOptions().position(tempLatLng)
					                    .markerView(tempMarkerView));
			                    storeMarkerList.add(tempMarker);
			                    Log.i("测试", "设置marker完成");
		                    }
		                    else
			                    Log.i("测试", "**********门店已经添加到地图");
	                    }
	                    else Log.i("测试", "*********"+i+"项数据经纬度为空");
                    }

                    //请求下一页
                    currentPage++;
	                //处理完数据后再次请求
	                Runnable_GetNearbyStores runnable_GetNearbyStores
			                = new Runnable_GetNearbyStores(uiHandler, GETNEARBYSTORE_SUCCEED,
			                GETNEARBYSTORE_FAILED, currentLocation.getLatitude(),
			                currentLocation.getLongitude(), currentPage);
	                // The next page is requested after every successful page, even one that added
	                // nothing. For example, if pages 1, 2 and 3 succeed, currentPage reaches 4,
	                // and a failure for page 4 stops the chain.
	                new Thread(runnable_GetNearbyStores).start();
                    break;
                }
                // No new request is made in this case, and that is what ends the paging.
                case GETNEARBYSTORE_FAILED:
                    Log.i("测试", "没有更多门店内容");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage_store_storemap);

	    //初始化屏幕信息
	    dm = new DisplayMetrics();
	    //获得当前的窗口对象
		getWindowManager().getDefaultDisplay().getMetrics(dm);

	    /**
	     * 关于控件
	     */

        //返回按钮
        turnback = (ImageView)findViewById(R.id.mainpage_storelist_storemap_imageview_turnback);
        turnback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                StoreMap.this.finish();
            }
        });

        //关于初始化底下门店信息视图中的各个控件代号
        viewGroup = (LinearLayout)findViewById(R.id.mainpage_storelist_storemap_linearlayout_storeviewgroup);
        // The panel's listener reads the Store tag that the marker click listener sets, so tapping
        // the panel opens the store shown in it.
        viewGroup.setOnClickListener(new OnClickListener_StoreIntroduction(StoreMap.this));
        storePicture = (ImageView)findViewById(R.id.mainpage_storelist_storemap_imageview_storepic);
        storeName = (TextView)findViewById(R.id.mainpage_storelist_storemap_textview_storename);
        storeDistance = (TextView)findViewById(R.id.mainpage_storelist_storemap_textview_distance);
        storeIntroduction = (TextView)findViewById(R.id.mainpage_storelist_storemap_textview_introduction);

        /**
         * 关于地址标记
         */

        //初始化门店列表
        storeList = null;
        // The list must exist before the marker click listener is built below, because that
        // listener keeps this very instance. Assigning a new list to storeList later would leave
        // the listener reading the old one.
        storeList = new ArrayList<>();

        //设置定位优先级
        listener = new TencentLocationListener_CurrentLocationListener(uiHandler, GETCURRENTLOCATION);
        request = TencentLocationRequest.create();
        request.setRequestLevel(3);

        //通过过程调用底层 GPS api
        manager = TencentLocationManager.getInstance(this);

        //初始化当前位置
        currentLocation = null;

        /**
         * 打开地图，初始化内置地图对象 tencentMap
         */
        mapView = (MapView)findViewById(R.id.mainpage_storelist_storemap_mapview);
        tencentMap = mapView.getMap();
        // The starting zoom of 16 is set again each time a fix is handled.
        tencentMap.setZoom(16);

        //初始化当前位置的识别标记、地址标记视图
        currentLocationMarker = null;
        currentLocationMarkerView = null;

        //设置门店标记列表
        storeMarkerList = null;
        // The same rule applies here: the marker click listener keeps this instance, and the
        // handler appends to it in step with storeList.
        storeMarkerList = new ArrayList<>();

        //监听门店标记的点击事件
        tencentMap.setOnMarkerClickListener(
        		new OnMarkerClickListener_StoreMarker(this, storeList, storeMarkerList,
                    viewGroup, storePicture, storeName, storeDistance, storeIntroduction));

        /**
         * "重新锁定" 按钮的设置
         */
        goToCurrentLocation
           = (ImageView)findViewById(R.id.mainpage_storelist_storemap_imageview_gotocurrentlocation);
        // The button reuses this screen's manager, request, listener and handler. Its wait of 5
        // seconds becomes 5000 ms, the same limit as the timer started below.
        goToCurrentLocation.setOnClickListener(
        		new OnClickListener_GetToCurrentLocation(uiHandler, NOTIMELEFT, 5, manager, request, listener));

        //开始绑定监听
        Log.i("测试", "开始绑定监听");
        manager.requestLocationUpdates(request, listener);

        Log.i("测试", "设置x = 5, 开启线程xs后通知主线程强制解除绑定");
        // This timer limits the first location attempt. If no fix has arrived by then, NOTIMELEFT
        // removes the updates, and the locate button can start another attempt.
        Runnable_WakeFatherThreadXSecondsLater runnable_WakeFatherThreadTenSecondsLater = new Runnable_WakeFatherThreadXSecondsLater(uiHandler, NOTIMELEFT, 5000);
        new Thread(runnable_WakeFatherThreadTenSecondsLater).start();
    }

    @Override
    protected void onDestroy()
    {
        //离开页面时解除定位监听
        manager.removeUpdates(listener);
        // Updates are removed before the superclass teardown, so the listener no longer receives
        // fixes for a screen that is being destroyed.
        super.onDestroy();
    }
}
