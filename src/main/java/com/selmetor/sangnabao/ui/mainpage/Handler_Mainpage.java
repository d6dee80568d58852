/*
 * Updates the main page from background results delivered as messages on the thread that created
 * it. Project types arrive first and each becomes one inflated row with its name, its marks and a
 * click target. Their picture URLs are then downloaded, and each file is matched back to its row
 * by position. The ads response is parsed for image URLs, those images are downloaded, and the
 * files fill a ViewPager banner with the first image repeated at the end. A separate thread is
 * then started with TIMETOCHANGEAD, and each such message advances the banner using viewPagerIndex
 * and the static viewPagerMaxIndex, wrapping to item 0.
 */
package com.selmetor.sangnabao.ui.mainpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadFiles;
import com.selmetor.sangnabao.servecommunication.Runnable_WakeFatherThreadEveryXSecondsLater;
import com.selmetor.sangnabao.ui.Adapter_ImageViewPager;
import com.selmetor.sangnabao.ui.project.ProjectType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Handler_Mainpage extends Handler {

	/**
	 * Activity whose window holds every view this handler looks up by id; it is also the context
	 * for inflating rows and building the banner's ImageViews, and it supplies the cache directory
	 * that downloads are written to.
	 */
	private Activity currentActivity;
	
	
	//返回“获取项目种类详情”的结果
	public static final int GETPROJECTTYPES_SUCCEED=0;
	public static final int GETPROJECTTYPES_FAILED=1;
	//获取“项目种类图片”的结果
	public static final int GETPROJECTTYPEPICTURES_SUCCEED=2;
	public static final int GETPROJECTTYPEPICTURES_FAILED=3;
	//返回”获取广告的图片绝对路径“的结果
	public static final int GETADS_SUCCEED=4;
	public static final int GETADS_FAILED=5;
	//下载广告的结果反馈
	public static final int DOWNLOADADS_SUCCEED=6;
	public static final int DOWNLOADADS_FAILED=7;
	//提示刷新首页广告
	public static final int TIMETOCHANGEAD=8;
	
	//刷新首页广告的线程，每个首页一个，MainPage销毁视图时中断它
	public Thread remindMainThread;
	
	//ViewPager应当显示的索引，从0开始
	public int viewPagerIndex=0;
	
	//ViewPager索引最大值
	public static int viewPagerMaxIndex;
	
	//手机基础配置（屏幕大小等数据）
	private DisplayMetrics dm;
	
	
	/**
	 * Reads the default display's metrics once, so dm can supply the density and width used to
	 * turn dp sizes into pixels for marks and banner images.
	 */
	public Handler_Mainpage(Activity currentActivity) {
		
		this.currentActivity=currentActivity;
		this.dm=new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
		
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what){
		
		/***
		 * 
		 * 返回“获取项目种类详情”的结果
		 * 
		 * **/
		
		case GETPROJECTTYPES_SUCCEED:
			
			// The loading indicator is hidden as soon as the type list arrives, even when that
			// list turns out to be null or empty.
			ProgressBar loadingProjectTypeListProgressBar=(ProgressBar)currentActivity.findViewById(R.id.mainpage_progressBar_loadingprojecttypelist);
			loadingProjectTypeListProgressBar.setVisibility(View.GONE);
			
			@SuppressWarnings("unchecked")
			List<ProjectType> tempLoad=(ArrayList<ProjectType>)msg.obj;
			
			
			
			
			//在这里就准备好所有的项目种类展示布局，剩下的事就是等到异步加载图片完成后就可以把图片加上去了
			if(tempLoad!=null && !tempLoad.isEmpty()){
				// Rows are appended in list order, so child i of this layout is project type i as
				// long as no row was skipped; the picture step below relies on that pairing.
				LinearLayout projectTypeListLinearLayout=(LinearLayout)currentActivity.findViewById(R.id.mainpage_Linearlayout_projecttypelist);
				LayoutInflater tempLayoutInflater=(LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for(int i=0;i<tempLoad.size();i++){
					
					try{
					// Inflated with the parent only for its layout parameters, not attached, so
					// the row is filled in first and added at the end of the iteration.
					View tempView=tempLayoutInflater.inflate(R.layout.mainpage_projecttypelist_item, projectTypeListLinearLayout,false);
					
					String projectTypeName=tempLoad.get(i).getName();
					if(projectTypeName!=null && !projectTypeName.isEmpty()){
						TextView projectTypeNameTextView=(TextView) tempView.findViewById(R.id.mainpage_projecttypelist_item_textview_projecttypename);
						projectTypeNameTextView.setText(projectTypeName);
					}
					
					List<String> markList=tempLoad.get(i).getMarkList();
					// Each non-empty mark becomes a white-outlined tag with white text; null or
					// empty marks are skipped without leaving a gap.
					if(markList!=null && !markList.isEmpty()){
						LinearLayout projectMarkListLinearLayout=(LinearLayout)tempView.findViewById(R.id.mainpage_projecttypelist_item_linearlayout_marks);
						for(int j=0;j<markList.size();j++){
							try{
							
							String mark=markList.get(j);
							if(mark!=null && !mark.isEmpty()){
								//挂载标记
								View markView=tempLayoutInflater.inflate(R.layout.anyfather_marker, projectMarkListLinearLayout,false);
								LinearLayout markLinearLayout=(LinearLayout)markView.findViewById(R.id.anyfather_marker_linearlayout);
								markLinearLayout.setBackgroundResource(R.drawable.shape_roundedrectangle_white_hollowframe);
								
								TextView markTextView=(TextView)markView.findViewById(R.id.anyfather_marker_textivew);
								markTextView.setText(mark);
								markTextView.setTextColor(Color.WHITE);
								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								// Converts 10 dp to pixels: at densityDpi 480 the margin is
								// 10*480/160 = 30 px, and at 160 it is 10 px.
								params.rightMargin=10*dm.densityDpi/160;
								projectMarkListLinearLayout.addView(markView,params);//加入到离自己还有distance的地方	
								}
							
							}catch(java.lang.ArrayIndexOutOfBoundsException ex){
								break;
							
								}
						}//for j
					}//if
					
					
					String projectTypeId=tempLoad.get(i).getId();
					//挂载OnClickListerner
					//项目种类的点击事件
					if(projectTypeId!=null && !projectTypeId.isEmpty()){
						tempView.setOnClickListener(new OnClickListener_ProjectTypeList(currentActivity, projectTypeId));
					}
				
					projectTypeListLinearLayout.addView(tempView);
					
					
					}catch(java.lang.ArrayIndexOutOfBoundsException ex){
						// An index error while building a row ends the whole loop; rows added
						// before it stay in place.
						break;
					
						}
					
				}//for i
			
			}//if
			
			
			
			
			//下载每个图片原型
			
			if(tempLoad!=null && !tempLoad.isEmpty()){
				// Holds one entry per project type in the same order, with an empty string where
				// there is no picture, so downloaded names can be matched to rows by index; types
				// A, B (no image) and C give [urlA, "", urlC].
				List<String> pictureNetworkAbsolutePathList=new ArrayList<String>();
				for(int i=0;i<tempLoad.size();i++){
					
					String pictureNetworkAbsolutePath=tempLoad.get(i).getImgAbsoluteNetworkPath();
					if(pictureNetworkAbsolutePath!=null && !pictureNetworkAbsolutePath.isEmpty()){
						pictureNetworkAbsolutePathList.add(pictureNetworkAbsolutePath);
					}else{//假如该项目种类没有显示图片，必须在pictureNetworkAbsolutePathList中添加一个位置！否则会对应不上！
						pictureNetworkAbsolutePathList.add("");
					}//if
					
				}//for
				
				
				//测试
				Log.i("测试", "需要下载图片数量："+tempLoad.size());
				
				
				// Downloads run on a new thread into the external cache directory, and the outcome
				// returns here as GETPROJECTTYPEPICTURES_SUCCEED or GETPROJECTTYPEPICTURES_FAILED.
				Runnable_DownloadFiles runnable_DownloadFiles=new Runnable_DownloadFiles(Handler_Mainpage.this, GETPROJECTTYPEPICTURES_SUCCEED, GETPROJECTTYPEPICTURES_FAILED, pictureNetworkAbsolutePathList,currentActivity.getExternalCacheDir().getPath());
				new Thread(runnable_DownloadFiles).start();
			}
			
			
			break;
			
		case GETPROJECTTYPES_FAILED:
			Log.i("测试", "获取项目种类详情 失败");
			break;
			
		/***
		 * 
		 * 返回“获取项目种类图片”的结果
		 * 
		 * **/	
		case GETPROJECTTYPEPICTURES_SUCCEED:
			
			
			//测试
			Log.i("测试", "获取项目种类图片成功");
			//这里返回的是图片文件名集合
			@SuppressWarnings("unchecked")
			List<String> downloadedFileNameList=(ArrayList<String>)msg.obj;
			//文件名集合不为空的话，下载成功的
			if(downloadedFileNameList!=null && !downloadedFileNameList.isEmpty()){
				//我们只需要把图片放进去现在显示的对象里就行了
				LinearLayout projectTypeListLinearLayout=(LinearLayout)currentActivity.findViewById(R.id.mainpage_Linearlayout_projecttypelist);
				//访问到子View，进而更换图片
				int viewNumber=projectTypeListLinearLayout.getChildCount();
				
				//测试
				Log.i("测试", "需要设置的LinearLayout子View数量："+viewNumber);
				
				
				
				// Child j of the row layout gets file name j; an empty name or a file missing from
				// the cache leaves that row's image as it was inflated.
				for(int j=0;j<viewNumber;j++){
					try{
					
					String fileName=downloadedFileNameList.get(j);
					if(fileName!=null && !fileName.isEmpty()){
						File tempFile=new File(currentActivity.getExternalCacheDir().getPath(),fileName);
						if(tempFile.exists()){
							FileInputStream fin;
							
							Bitmap tempBitmap;//临时Bitmap
							
							
							try {
								
								fin = new FileInputStream(tempFile);
								try{
								
									//**********创建缩放文件**********
									tempBitmap=BitmapUtil.getReboundedBitmap(fin, 0.0F, 0.0F);
								
									ImageView projectTypeImageView=(ImageView)projectTypeListLinearLayout.getChildAt(j).findViewById(R.id.mainpage_projecttypelist_item_imageview_background);
									projectTypeImageView.setImageBitmap(tempBitmap);
								
								
								
								
								}finally{
									fin.close();
								}
								
								}catch(FileNotFoundException e){
									
									}catch(IOException e) {
										}//try
							
							}//if
						}//if
				}catch(java.lang.ArrayIndexOutOfBoundsException ex){
					// An index error stops the pass over the remaining rows, while any other
					// runtime exception only skips the current row.
					break;
				
					}
				catch(java.lang.RuntimeException ex){
					}
			}//downloadedFileNameList.isEmpty()
			}//if
			break;
			
		case GETPROJECTTYPEPICTURES_FAILED:
			Log.i("测试", "获取项目种类图片失败");
			break;
			
			
			
			
			
			
			/***
			 * 
			 * 返回”获取广告的图片绝对路径“的结果
			 * 
			 * **/
		case GETADS_SUCCEED:
			
			//测试
			Log.i("测试", "获取广告的图片绝对路径成功");
			
			// The response must be a JSON object whose "data" array holds objects with an
			// "imgCompleteAddress" field; if it is not such an object or lacks "data", the outer
			// catch drops it and no download starts.
			String responseContent=(String)msg.obj;
			JSONTokener jsonTokener=new JSONTokener(responseContent);
			try {
				JSONObject jsonObject=new JSONObject(jsonTokener);
				JSONArray data=jsonObject.getJSONArray("data");
				if(data!=null){
					
					List<String> adAbsoluteNetworkPathList=new ArrayList<String>();
					for(int i=0;i<data.length();i++){
						// An element that is not an object or has no imgCompleteAddress is
						// skipped, so the URL list can be shorter than data.
						try{
						//取出data里的json片段
						JSONObject someData=data.getJSONObject(i);
						//获取这个json片段内的imgCompleteAddress字段
						String adAbsoluteNetworkPath=someData.getString("imgCompleteAddress");
						//放置到广告图片地址集合
						adAbsoluteNetworkPathList.add(adAbsoluteNetworkPath);
						}catch(JSONException ex){
							//JSONArray数组构成可能有问题，就不加进去了
							}
					}//for
					
					
					//开始下载广告图片
					if(!adAbsoluteNetworkPathList.isEmpty()){
						Runnable downloadAdImgRunnable=new Runnable_DownloadFiles(Handler_Mainpage.this, DOWNLOADADS_SUCCEED, DOWNLOADADS_FAILED, adAbsoluteNetworkPathList,currentActivity.getExternalCacheDir().getPath());
						new Thread(downloadAdImgRunnable).start();
					}
					
				}//if
			} catch (JSONException ex) {
				//json构成问题
				}
			break;
			
		case GETADS_FAILED:
			//测试
			Log.i("测试", "获取广告图片绝对路径失败");
			break;
			
			
			/***
			 * 
			 * 下载广告的结果反馈
			 * 
			 * **/
		
		case DOWNLOADADS_SUCCEED:
			
			//测试
			Log.i("测试", "*********下载广告图片成功");
			@SuppressWarnings("unchecked")
			List<String> downloadFileNameList=(ArrayList<String>)msg.obj;
			
			Log.i("测试", "************* downloadFileNameList.size() = "+downloadFileNameList.size());
			// Each file name becomes one ImageView with the placeholder background, and the
			// decoded bitmap is shown on top when the cached file exists.
			if(downloadFileNameList!=null && !downloadFileNameList.isEmpty()){
				
				//打开首页的ViewPager	
				//第一步，先在已下载的图片上所有的图片
				List<ImageView> adImageViewList=new ArrayList<ImageView>();
				//第二步，把所有图片加载到ImageView并放进List<ImageView>里
				for(int i=0;i<downloadFileNameList.size();i++){
					ImageView tempImageView=new ImageView(currentActivity);
					tempImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					
					//设置背景图片
					
					tempImageView.setBackgroundResource(R.drawable.mainpage_projecttypelist_item_hintpicture);
					
					
					
					
					//设置图片
					File tempFile=new File(currentActivity.getExternalCacheDir().getPath(),downloadFileNameList.get(i));
					if(tempFile.exists()){
						FileInputStream fin;
						Bitmap tempBitmap;
							
						
						try {
							
							fin = new FileInputStream(tempFile);
							// Decoded to the banner's size, the full screen width and 152 dp high;
							// for example densityDpi 320 gives 320*152/160 = 304 px.
							try{
							
								//**********创建缩放文件**********
								tempBitmap=BitmapUtil.getReboundedBitmap(fin,dm.widthPixels,dm.densityDpi*152/160);
								tempImageView.setImageBitmap(tempBitmap);
							
							
							}finally{
								fin.close();
							}
							
							}catch(FileNotFoundException e){
								
								}catch(IOException e) {
									}//try
						
						}//if
					
					adImageViewList.add(tempImageView);
					}//for
				
				//在末尾再追加一张第一张广告图片
				File tempFile=new File(currentActivity.getExternalCacheDir().getPath(),downloadFileNameList.get(0));
				// A copy of the first ad goes after the last one, so n files give n+1 pages;
				// get(0) is only reached after the non-empty check above.
				ImageView tempImageView=new ImageView(currentActivity);
				tempImageView.setBackgroundResource(R.drawable.mainpage_projecttypelist_item_hintpicture);
				if(tempFile.exists()){
					FileInputStream fin;
					Bitmap tempBitmap;//临时Bitmap
					try {
						fin = new FileInputStream(tempFile);
						try{
							tempBitmap=BitmapUtil.getReboundedBitmap(fin,dm.widthPixels,dm.densityDpi*152/160);
							tempImageView.setImageBitmap(tempBitmap);
						
						}finally{
							fin.close();
						}
						}catch(FileNotFoundException e){
							}catch(IOException e) {
								}
					}
				adImageViewList.add(tempImageView);
				
				
				
				
				
				//第三步，初始化适配器
				Log.i("测试", "********初始化适配器 & adImageViewList.size() = "+adImageViewList.size());
				Adapter_ImageViewPager viewPagerAdapter=new Adapter_ImageViewPager(adImageViewList);
				
				//第三步，设置适配器
				ViewPager adViewPager=(ViewPager)currentActivity.findViewById(R.id.mainpage_viewpager_banner);
				//防御点击事件
				adViewPager.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Every touch is consumed, so the user cannot swipe or tap the banner, and
						// it moves only through TIMETOCHANGEAD.
						return true;
					}
					
				});
				adViewPager.setAdapter(viewPagerAdapter);
				
				//更新ViewPagerIndex极限值
				viewPagerMaxIndex=adImageViewList.size()-1;
				//提醒刷新ViewPager
				Runnable remindMainThreadRunnable=new Runnable_WakeFatherThreadEveryXSecondsLater(Handler_Mainpage.this,TIMETOCHANGEAD,3000);
				// viewPagerMaxIndex now points at the copied first page, index n for n files. The
				// thread is kept in remindMainThread so MainPage can interrupt it when its view is
				// destroyed.
				remindMainThread=new Thread(remindMainThreadRunnable);
				remindMainThread.start();
				
			}//if
			
			
			break;
		
		case DOWNLOADADS_FAILED:
			Log.i("测试", "*********下载广告图片失败");
			break;
			
			
			
			/***
			 * 
			 * 提示刷新首页广告
			 * 
			 * **/
		case TIMETOCHANGEAD:
			ViewPager adViewPager=null;
			// Trace with 3 ads and a max of 3: the index goes from 0 to 1 and then to 2. From 2 it
			// becomes 3 and the pager scrolls with animation to the copied first page. In the same
			// call, the check below jumps to page 0 without animation and resets the index.
			if(viewPagerIndex<viewPagerMaxIndex){
				viewPagerIndex++;
				adViewPager=(ViewPager)currentActivity.findViewById(R.id.mainpage_viewpager_banner);
				adViewPager.setCurrentItem(viewPagerIndex,true);
			}else{
				// Reached when no banner was set up (the max is still 0) or when the index is past
				// the max; the index is clamped so the block below resets it to 0.
				viewPagerIndex=viewPagerMaxIndex;
			}//if
			if(viewPagerIndex==viewPagerMaxIndex){
				// Reuses the pager fetched in the advancing branch and only looks it up when that
				// branch did not run.
				if(adViewPager==null){
					adViewPager=(ViewPager)currentActivity.findViewById(R.id.mainpage_viewpager_banner);
				}
				adViewPager.setCurrentItem(0);
				viewPagerIndex=0;
			}//if
			break;
		
		default:
			break;
		
		}
		
	}
}
