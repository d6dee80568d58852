/*
 * Shows one store's detail screen for the storeId carried by the launching Intent. onCreate starts
 * a Runnable_GetStoreDetail thread and wires up the back button, the tab listener and the pay
 * button. Results come back as messages to uiHandler, keyed by the codes declared in one field
 * line. A successful detail load fills the text views, works out whether the store is open, shows
 * the background picture from the cache or starts its download, and starts downloading all store
 * pictures. When those downloads report back, the handler shows the picture count and first
 * picture and makes that picture open the gallery dialog.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storedetail;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.catchutil.ImgCache;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadStoreAllPictures;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadStoreBackgroundPicture;
import com.selmetor.sangnabao.servecommunication.Runnable_GetStoreDetail;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.ModifyOrder;
import com.selmetor.sangnabao.ui.mainpage.store.Store;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.fragment.Fragment_MassagistList;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.fragment.Fragment_ProjectList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StoreDetail extends Activity {

	
	
	private DisplayMetrics dm;
	/**
	 * Stays null until GETSTOREDETAIL_SUCCEED is handled; the pay button checks it.
	 */
	private Store store;
	private ImageView turnback,collect,storeBackground,firstImg,underline;
	private TextView storeTelephone,storeNameTextView,businessTime,storeStatus,storeAddressTextView,storeIntroduction,massagists,projects,storePictureNum;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Fragment_ProjectList fragmentProjectList;
	private Fragment_MassagistList fragmentMassagistList;
	private Bitmap underlineBitmap;
	private RelativeLayout pay;
	private String storeId;
	
	/**
	 * One handler receives results from three background runnables, so every code here must stay
	 * distinct.
	 */
	private final int GETSTOREDETAIL_SUCCEED = 0,GETSTOREDETAIL_FAILED = 1,downloadAllImgFailed=2,downloadAllImgSucceed=3,downloadBackgroundImgFailed=4,downloadBackgroundImgSucceed=5;
	private List<String> allStorePictureFileNameList;
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, the main
	 * thread, so handleMessage may touch views.
	 */
	Handler uiHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what){
			case GETSTOREDETAIL_SUCCEED:
				
				store= (Store) msg.obj;
				storeNameTextView=(TextView)findViewById(R.id.mainpage_store_storedetail_textview_storename);
				storeNameTextView.setText(store.getStoreName());
				storeTelephone=(TextView)findViewById(R.id.mainpage_store_storedetail_textview_telephone);
				storeTelephone.setText(store.getTelephoneNum());
				storeAddressTextView=(TextView)findViewById(R.id.mainpage_store_storedetail_textview_address);
				storeAddressTextView.setText(store.getAddress());
				// Times are milliseconds, reduced to hour and minute of day with no time zone
				// offset applied. For example, 37800000 gives hour 37800000/1000/3600 = 10 and
				// minute 630 % 60 = 30, so 10:30, or 630 minutes.
				long longStartTime = Long.parseLong(store.getStartTime());
				long startHour = (longStartTime/1000/3600)%24;
				long startMinuate = (longStartTime/1000/60)%60;
				int startAllMinuates = (int) (startHour*60+startMinuate);
				long longEndTime = Long.parseLong(store.getEndTime());
				long endHour = (longEndTime/1000/3600)%24;
				long endMinuate = (longEndTime/1000/60)%60;
				int endAllMinuates;
				// An end hour before the start hour means closing after midnight, so a day is
				// added. Open 20:00 and close 02:00 give 1200 and 1560 minutes.
				if(endHour<startHour)endAllMinuates=(int) ((endHour+24)*60+endMinuate);
				else endAllMinuates=(int) (endHour*60+endMinuate);
				
				businessTime=(TextView)findViewById(R.id.mainpage_store_storedetail_textview_businesstime);
				businessTime.setText(String.format("%02d", startHour)+":"+String.format("%02d", startMinuate)+"-"+String.format("%02d", endHour)+":"+String.format("%02d", endMinuate));
				Calendar calendar = Calendar.getInstance();
				int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
				int currentMinuates = calendar.get(Calendar.MINUTE);
				int currentAllMinuates = currentHours*60+currentMinuates;
				// after midnight, compare on the same next-day scale as an overnight closing time
				if(currentAllMinuates<startAllMinuates)currentAllMinuates+=24*60;
				storeStatus=(TextView)findViewById(R.id.mainpage_store_storedetail_textview_storestatus);
				// For 20:00–02:00 at 01:00, 60 is below 1200 and becomes 1500, which lies inside
				// 1200..1560, so the store shows as open. For 09:00–21:00 at 08:00, 480 becomes
				// 1920, which is past 1260, so it shows as closed.
				if(currentAllMinuates<startAllMinuates || currentAllMinuates>endAllMinuates){
					// The first text marks the store as closed, the second as open.
					storeStatus.setText("休息中");
				}else{
					storeStatus.setText("正在营业");
				}
				storeIntroduction=(TextView)findViewById(R.id.mainpage_store_storedetail_textview_introducation);
				storeIntroduction.setText(store.getIntroduction());
				
				// The background is read from the external cache when a file with the URL's file
				// name is already there. Otherwise a download thread starts and its result arrives
				// as downloadBackgroundImgSucceed.
				ImgCache imgCache = new ImgCache(StoreDetail.this);
				String fileName = HttpStringUtil.getFileName(store.getBackgroundImgPath());
				if(imgCache.isNetworkImgExistLocally(fileName)){
					File backgroundImgFile = new File(getExternalCacheDir().getPath(),fileName);
					try{
						FileInputStream fin = new FileInputStream(backgroundImgFile);
						// Decoded toward the screen width and a 282dp height; at 240 dpi that
						// height is 282*240/160 = 423 px.
						Bitmap backgroundImgBitmap = BitmapUtil.getReboundedBitmap(fin, dm.widthPixels, 282*dm.densityDpi/DisplayMetrics.DENSITY_MEDIUM);
						storeBackground=(ImageView)findViewById(R.id.mainpage_store_storedetail_imageview_storebackground);
						storeBackground.setImageBitmap(backgroundImgBitmap);
						fin.close();
					}catch (FileNotFoundException e) {} catch (IOException e) {}
				}else {
					Runnable_DownloadStoreBackgroundPicture runnable_DownloadStoreBackgroundPicture = new Runnable_DownloadStoreBackgroundPicture(store.getBackgroundImgPath(), getExternalCacheDir().getPath(), uiHandler, downloadBackgroundImgFailed, downloadBackgroundImgSucceed);
					new Thread(runnable_DownloadStoreBackgroundPicture).start();
				}
				
				// Starts on every successful detail load; unlike the background picture, nothing
				// here checks the cache first.
				Runnable_DownloadStoreAllPictures runnable_DownloadStoreAllPictures = new Runnable_DownloadStoreAllPictures(store.getPicturePathList(), getExternalCacheDir().getPath(), uiHandler, downloadAllImgFailed, downloadAllImgSucceed);
				new Thread(runnable_DownloadStoreAllPictures).start();
				
				
				break;
			case GETSTOREDETAIL_FAILED:
				break;
			case downloadAllImgSucceed:
				
				Log.i("测试","下载所有图片成功");
				
				// The download runnable must send an ArrayList of file names relative to the
				// external cache directory, or this cast throws.
				allStorePictureFileNameList=(ArrayList<String>) msg.obj;
				
				Log.i("测试","门店图片数量："+allStorePictureFileNameList.size());
				
				storePictureNum = (TextView)findViewById(R.id.mainpage_store_storedetail_textview_picturesnum);
				storePictureNum.setText(String.valueOf(allStorePictureFileNameList.size()));
				
				firstImg = (ImageView)findViewById(R.id.mainpage_store_storedetail_imageview_firstpicture);
				
				// Assumes at least one name; get(0) on an empty list throws
				// IndexOutOfBoundsException.
				Log.i("测试","尝试打开文件"+allStorePictureFileNameList.get(0));
				
				File firstImgFile = new File(getExternalCacheDir().getPath(),allStorePictureFileNameList.get(0));
				
				Log.i("测试","打开文件"+firstImgFile.getPath());
				
				// If the first file is missing, the thumbnail keeps its current image, but the
				// click listener below is still set.
				if(firstImgFile.exists()){
					try {
						FileInputStream firstImgFin = new FileInputStream(firstImgFile);
						// Targets a 92dp square thumbnail, which is 184 px at 320 dpi.
						Bitmap firstImgBitmap = BitmapUtil.getReboundedBitmap(firstImgFin, 92*dm.densityDpi/DisplayMetrics.DENSITY_MEDIUM, 92*dm.densityDpi/DisplayMetrics.DENSITY_MEDIUM);
						firstImg.setImageBitmap(firstImgBitmap);
						firstImgFin.close();
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					}
				}
				
				// The dialog gets the same list, so a tap on the thumbnail pages through every
				// downloaded picture.
				OnClickListener_FirstImgImageView onClickListener_FirstImgImageView = new OnClickListener_FirstImgImageView(StoreDetail.this, allStorePictureFileNameList);
				firstImg.setOnClickListener(onClickListener_FirstImgImageView);
				
				break;
			case downloadAllImgFailed:
				
				break;
			case downloadBackgroundImgSucceed:
				
				Log.i("测试","下载背景图片成功");
				
				// Here msg.obj is a single file name, resolved in the same cache directory that
				// the cache check searches.
				String backgroundImgFileName = (String) msg.obj;
				File backgroundImgFile = new File(getExternalCacheDir().getPath(),backgroundImgFileName);
				try{
					FileInputStream fin = new FileInputStream(backgroundImgFile);
					Bitmap backgroundImgBitmap = BitmapUtil.getReboundedBitmap(fin, dm.widthPixels, 282*dm.densityDpi/DisplayMetrics.DENSITY_MEDIUM);
					storeBackground=(ImageView)findViewById(R.id.mainpage_store_storedetail_imageview_storebackground);
					storeBackground.setImageBitmap(backgroundImgBitmap);
				
					fin.close();
				}catch (FileNotFoundException e) {} catch (IOException e) {}
				
				break;
			case downloadBackgroundImgFailed:
				
				Log.i("测试","下载背景图片失败");
				
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage_store_storedetail);
		
		// dm is filled before any worker thread starts, so every handler case that scales images
		// sees real metrics.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		turnback = (ImageView)findViewById(R.id.mainpage_store_storedetail_imageview_turnback);
		turnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		collect = (ImageView)findViewById(R.id.mainpage_store_storedetail_imageview_collect);
		
		fm=getFragmentManager();
		
		Intent intent = getIntent();
		// The launching Intent must carry a "storeId" extra, since every later request depends on
		// it.
		storeId=intent.getExtras().getString("storeId");
		
		// The handler runs on this same main thread, so the result cannot be handled until
		// onCreate returns. The views set up below are therefore ready by then.
		Runnable_GetStoreDetail runnable_GetStoreDetail = new Runnable_GetStoreDetail(uiHandler, GETSTOREDETAIL_SUCCEED, GETSTOREDETAIL_FAILED, storeId);
		new Thread(runnable_GetStoreDetail).start();
		
		
		// The underline is half of the screen width less 40dp, and 2dp high. At 480 px and 240 dpi
		// that is (480 - 60)/2 = 210 px wide and 3 px high.
		underlineBitmap = BitmapUtil.getPureColorBitmap((dm.widthPixels-dm.densityDpi*40/DisplayMetrics.DENSITY_MEDIUM)/2,2*dm.densityDpi/DisplayMetrics.DENSITY_MEDIUM, 0xffffa800);
		underline = (ImageView)findViewById(R.id.mainpage_store_storedetail_imageview_underline);
		underline.setImageBitmap(underlineBitmap);
		
		massagists = (TextView)findViewById(R.id.mainpage_store_storedetail_textview_massagists);
		projects = (TextView)findViewById(R.id.mainpage_store_storedetail_textview_projects);
		// One listener instance serves both tabs, so they share its formerTagIndex. Its
		// constructor also commits the fragment transaction that fills the tab container.
		OnClickListener_Tags onClickListener_Tags = new OnClickListener_Tags(storeId, fm, massagists, projects, underline, underlineBitmap, dm);
		
		massagists.setOnClickListener(onClickListener_Tags);
		projects.setOnClickListener(onClickListener_Tags);
		
		pay = (RelativeLayout)findViewById(R.id.mainpage_store_storedetail_relativelayout_pay);
		pay.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(StoreDetail.this,ModifyOrder.class);
				intent.putExtra("storeId", storeId);
				// storeNameTextView and store are assigned only when GETSTOREDETAIL_SUCCEED is
				// handled, so a tap before that opens nothing.
				if(store==null)return;
				intent.putExtra("storeName", storeNameTextView.getText().toString());
				intent.putExtra("storeDistance", store.getDistance());
				startActivity(intent);
			}
		});
		
		
		
	}
}
