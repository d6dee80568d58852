/*
 * Shows one massagist's details. onCreate reads the massagist id from the launching intent, sets
 * up the tab underline, the project list fragment and the label and pay listeners, then starts a
 * worker thread to fetch the detail. Each network result comes back as a Message to uiHandler,
 * which runs on the main thread, so all views are filled there. A parsed detail response starts
 * two more threads: one downloads the portrait into the external cache and one fetches the store
 * to show its distance. The static massagistId and currentMassagist are shared with the pay
 * listener, and finish clears the static selections held by the fragments.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadFiles;
import com.selmetor.sangnabao.servecommunication.Runnable_GetMassagistDetail;
import com.selmetor.sangnabao.servecommunication.Runnable_GetStoreDetail;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;
import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.projectlist.ProjectListFragment;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable.TimeTableFragment;
import com.selmetor.sangnabao.ui.mainpage.store.Store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
* @Comment 技师详情界面
*/
public class MassagistDetail extends Activity {
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Fragment projectFragment;
	private LayoutInflater inflater;
	private DisplayMetrics dm;
	
	/**
	 * Static so the pay listener can read it. It keeps the id of the last page opened, and
	 * onCreate overwrites it only when the launching intent carries extras.
	 */
	public static String massagistId;//---从前一界面获得
	/**
	 * Set only after a detail response parses. Until then it holds null or the previous page's
	 * massagist, so readers cannot assume this page's data has arrived.
	 */
	public static Massagist currentMassagist;//----当前技师详情
	

	/**
	 * Message codes handed to each worker runnable and echoed back in msg.what. The six values
	 * must stay distinct because one handler dispatches all of them.
	 */
	private final int GETMASSAGISTDETAIL_SUCCEED = 0;
	private final int GETMASSAGISTDETAIL_FAILED = 1;
	private final int GETMASSAGISTIMG_SUCCEED = 2;
	private final int GETMASSAGISTIMG_FAILED = 3;
	private final int GETSTOREDETAIL_SUCCESS = 4;
	private final int GETSTOREDETAIL_FAILED = 5;
	/**
	 * Created as an activity field, so it is tied to the main thread's looper and handleMessage
	 * may touch views. The worker threads only post messages to it.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GETMASSAGISTDETAIL_SUCCEED://---获取技师详情成功
					Log.i("测试","获取技师详情成功");
					// Here msg.obj carries the raw response text. A null or empty body is ignored
					// with no log.
					String responseContent = (String) msg.obj;
					Log.i("测试", "返回的技师详情为：" + responseContent);
					if(responseContent != null && !responseContent.isEmpty()){
						JSONObject data = JsonUtil.getJSONObjectData(responseContent);
						if(data != null){
							// Assigned even when parsing returns null, so a failed parse also
							// clears the massagist left by an earlier page.
							currentMassagist = JsonUtil.getMassagistDetailFromData(data);
							if(currentMassagist != null){
								//---显示技师详情
								//---1---显示技师姓名
								TextView massagistNameTextView = (TextView)findViewById(R.id.mainpage_massagist_massagistdetail_textview_massagistname);
								massagistNameTextView.setText(currentMassagist.getName());
								//---2---显示技师级别
								TextView massagistLevelTextView = (TextView)findViewById(R.id.mainpage_massagist_massagistdetail_textview_massagistlevel);
								massagistLevelTextView.setText(currentMassagist.getLevel());
								//---3---显示技师性别
								String massagistGender = currentMassagist.getGender();
								ImageView massagistGenderImageView = (ImageView)findViewById(R.id.mainpage_massagist_massagistdetail_imageview_massagistgender);
								// Only "1" and "0" set an icon; any other code leaves the layout's
								// default image.
								if(massagistGender.equals("1")){//---男
									massagistGenderImageView.setImageResource(R.drawable.icon_male);
								}
								if(massagistGender.equals("0")){//---女
									massagistGenderImageView.setImageResource(R.drawable.icon_female);
								}
								//---4---显示技师年龄
								TextView massagistAgeTextView = (TextView)findViewById(R.id.mainpage_massagist_massagistdetail_textview_age);
								massagistAgeTextView.setText(currentMassagist.getAge());
								//---5---显示技师所属门店
								TextView massagistStoreNameTextView = (TextView)findViewById(R.id.mainpage_massagist_massagistdetail_textview_storename);
								massagistStoreNameTextView.setText(currentMassagist.getStoreName());
								//---6---显示技师所有标记
								LinearLayout massagistMarkLinearLayout = (LinearLayout)findViewById(R.id.mainpage_massagist_massagistdetail_linearlayout_massagistmarks);
								List<String> massagistMarkList = currentMassagist.getMarkList();
								if(massagistMarkList != null && !massagistMarkList.isEmpty()){
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT ,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									// Converts 5 dp to pixels, multiplying before dividing so
									// integer division loses less. For example, densityDpi 480
									// gives 5*480/160 = 15 px.
									params.rightMargin = 5 * dm.densityDpi/160;
									for(int i = 0; i < massagistMarkList.size(); i++){
										String massagistMark = massagistMarkList.get(i);
										// Null or empty marks are skipped, so no blank tags
										// appear.
										if(massagistMark != null && !massagistMark.isEmpty()){
											// Inflating against the parent with attachToRoot false
											// gives the view matching layout params without adding
											// it. It is then added once below with the margin
											// params.
											View markView = inflater.inflate(R.layout.anyfather_marker, massagistMarkLinearLayout, false);
											LinearLayout tempLinearLayout = (LinearLayout)markView.findViewById(R.id.anyfather_marker_linearlayout);
											tempLinearLayout.setBackgroundResource(R.drawable.shape_roundedrectangle_grey_hollowframe);
											TextView markViewTextView = (TextView)markView.findViewById(R.id.anyfather_marker_textivew);
											markViewTextView.setText(massagistMark);
											markViewTextView.setTextColor(0xFF8F8F8F);
											//---将标记项加入
											massagistMarkLinearLayout.addView(markView, params);
										}
									}
								}
								//---7---获取技师头像
								List<String> downloadFileList = new ArrayList<String>();
								// A single-item list, so the success branch reads the returned
								// file list at index 0 to get this portrait.
								downloadFileList.add(currentMassagist.getPictureAbsoluteNetworkPath());				
								// The download goes into the external cache directory, the same
								// folder the success branch reads the file back from.
								Runnable_DownloadFiles downloadFilesRunnable = new Runnable_DownloadFiles(uiHandler, GETMASSAGISTIMG_SUCCEED, GETMASSAGISTIMG_FAILED, 
										downloadFileList, getExternalCacheDir().getPath());
								Thread getMassagistImgThread = new Thread(downloadFilesRunnable);
								getMassagistImgThread.start();
								//---8---获取门店详情
								String storeId = currentMassagist.getStoreId();
								// The store request starts only when there is a store id. Without
								// one, the distance text is never set.
								if(storeId != null && !storeId.isEmpty()){
									Runnable_GetStoreDetail getStoreDetailRunnable = new Runnable_GetStoreDetail(uiHandler, 
											GETSTOREDETAIL_SUCCESS, GETSTOREDETAIL_FAILED, storeId);
									Thread getStoreDetailThread = new Thread(getStoreDetailRunnable);
									getStoreDetailThread.start();
								}
							}else{
								Log.i("测试", "返回的massagist为空");
							}
						}else{
							Log.i("测试","解析的data为空");
						}
					}
					break;
				case GETMASSAGISTDETAIL_FAILED:
					Log.i("测试", "获取技师详情失败");
					break;
				case GETMASSAGISTIMG_SUCCEED://---获取技师头像成功
					Log.i("测试","获取技师头像成功");
					// The download runnable returns the saved file names in msg.obj. Only the
					// first is used, matching the one path requested.
					List<String> fileNameList = (ArrayList<String>)msg.obj;
					if(fileNameList != null && !fileNameList.isEmpty()){
						String massagistImgFileName = fileNameList.get(0);
						if(massagistImgFileName != null && !massagistImgFileName.isEmpty()){
							File massagistImgFile = new File(getExternalCacheDir().getPath(), massagistImgFileName);
							if(massagistImgFile.exists()){
								try{
									FileInputStream fin= new  FileInputStream(massagistImgFile);
									// Decodes the image scaled to 60 dp square in pixels, then
									// crops it round for the portrait view. For example,
									// densityDpi 480 gives 180 px.
									Bitmap massagistImgBitmap = BitmapUtil.getReboundedBitmap(fin, 60 * dm.densityDpi/160,
											60 * dm.densityDpi/160);
									ImageView massagistImgImageView = (ImageView)findViewById(R.id.mainpage_massagist_massagistdetail_imageview_massagistimg);
									massagistImgImageView.setImageBitmap(BitmapUtil.getRoundBitmap(massagistImgBitmap));
									fin.close();
								}catch(FileNotFoundException e){
									Log.i("测试","技师头像文件打不开："+e);
								}catch(IOException e){
									Log.i("测试","读取技师头像失败："+e);
								}
							}else{
								Log.i("测试","文件本地不存在");
							}
						}else{
							Log.i("测试","获取技师头像——文件名列表第0项为空");
						}
					}else{
						Log.i("测试","获取技师头像——文件名列表为空");
					}
					break;
				case GETMASSAGISTIMG_FAILED:
					Log.i("测试","获取技师头像失败");
					break;
				case GETSTOREDETAIL_SUCCESS://---获取门店详情成功
					Log.i("测试","获取门店详情成功");
					// Here msg.obj is the parsed store. Its distance is shown as returned with a
					// "km" suffix, without reformatting.
					Store tempStore = (Store)msg.obj;
					//---1---显示技师门店距离
					TextView massagistDistanceTextView = (TextView)findViewById(R.id.mainpage_massagist_massagistdetail_textview_distance);
					massagistDistanceTextView.setText(tempStore.getDistance() + "km");
					break;
				case GETSTOREDETAIL_FAILED://---获取门店详情失败
					Log.i("测试","获取门店详情失败");
					break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainpage_massagist_massagistdetail);
		
		// Screen metrics are loaded first because the underline size, the mark margins and the
		// portrait size all depend on them.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		fm = getFragmentManager();
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//---0---返回
		ImageView turnback = (ImageView)findViewById(R.id.mainpage_massagist_massagistdetail_imageview_turnback);
		turnback.setOnClickListener(new OnClickListener_AllActivityTurnBack(MassagistDetail.this));
		//---1---得到前一页面传来的值
		Intent tempIntent = this.getIntent();
		if(tempIntent != null){
			Bundle tempBundle = tempIntent.getExtras();
			if(tempBundle != null){
				massagistId = tempBundle.getString("massagistId");
			}
		}
		
		//---2---设置下划线
		Bitmap underlineBitmap = BitmapUtil.getPureColorBitmap(dm.widthPixels/3 - 20 * dm.densityDpi/160, 2 * dm.densityDpi/160 ,0xFFFFA800);
		ImageView underlineImageView = (ImageView)findViewById(R.id.mainpage_massagist_massagistdetail_imageview_underline);
		underlineImageView.setImageBitmap(underlineBitmap);
		
		//---2---显示项目列表Fragment
		projectFragment = new ProjectListFragment(massagistId);
		ft = fm.beginTransaction();
		ft.add(R.id.mainpage_massagist_massagistdetail_framelayout_fragments, projectFragment);
		ft.commit();
		
		//---3---为标签设置监听器
		OnClickListener_Labels labelOnClickListener = new OnClickListener_Labels(MassagistDetail.this, projectFragment);
		
		TextView projectListTextView = (TextView)findViewById(R.id.mainpage_massagist_massagistdetail_textview_projects);
		projectListTextView.setOnClickListener(labelOnClickListener);
		
		TextView timetableTextView = (TextView)findViewById(R.id.mainpage_massagist_massagistdetail_textview_timetable);
		timetableTextView.setOnClickListener(labelOnClickListener);
		
		TextView evaluationTextView = (TextView)findViewById(R.id.mainpage_massagist_massagistdetail_textview_evaluation);
		evaluationTextView.setOnClickListener(labelOnClickListener);
		
		//---8---立即支付
		LinearLayout payLinearLayout = (LinearLayout)findViewById(R.id.mainpage_massagist_massagistdetail_linearlayout_paynow);
		OnClickListener_Pay payLinearLayoutListener = new OnClickListener_Pay(MassagistDetail.this);
		payLinearLayout.setOnClickListener(payLinearLayoutListener);
		
		//---9---发送请求，获取技师详情
		if(massagistId != null && !massagistId.isEmpty()){
			Runnable_GetMassagistDetail getMassagistDetailRunnable = new Runnable_GetMassagistDetail(uiHandler, GETMASSAGISTDETAIL_SUCCEED, GETMASSAGISTDETAIL_FAILED, massagistId);
			Thread getMassagistDetailThread = new Thread(getMassagistDetailRunnable);
			getMassagistDetailThread.start();
		}else{
			Log.i("测试","技师Id获取失败，不能开启线程获取技师详情");
		}
	}
	
	@Override
	public void finish() {
		// The project and time selections are statics that outlive this activity. Clearing them
		// here stops the next detail page from starting with a choice made on this one, which the
		// pay listener would otherwise accept.
		ProjectListFragment.currentProject = null;
		TimeTableFragment.currentTimeSection = null;
		super.finish();
	}
}
