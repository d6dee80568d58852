/*
 * Builds the user center screen as a Fragment. onCreateView inflates the layout, adds gradient
 * overlays and click listeners, and starts a background fetch of the user profile; onResume starts
 * the same fetch again. The worker threads report only through uiHandler, whose message codes
 * bring results back to the handler's thread. A profile success stores the name, gender and image
 * path in static fields that OnClickListener_Edit reads. It then shows the avatar from the
 * external cache, or starts a picture download whose success message carries the file name to
 * reopen from that same directory.
 */
package com.selmetor.sangnabao.ui.center;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.catchutil.ImgCache;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityOpenAnotherActivity;
import com.selmetor.sangnabao.ui.center.warnings.Warnings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The five message codes below are constant variables, which lets them be case labels in
 * uiHandler. Both runnables report into the same switch, so the codes must stay distinct.
 */
@SuppressLint("NewApi")
public class Center extends Fragment
{
	/**
	 * 获取Handler.sendMessage后的消息代码,无效的JSessionId
	 */
	private final int invalidatedJSessionId=3;
	/**
	 * 获取Handler.sendMessage后的消息代码,获取用户信息失败
	 */
	private final int getUserInformationFailed=4;
	/**
	 * 获取Handler.sendMessage后的消息代码,获取用户信息成功
	 */
	private final int getUserInformationSucceed=5;
	
	/**
	 * 获取Handler.sendMessage后的消息代码,用户头像下载失败
	 */
	private final int downloadImgFailed=8;
	/**
	 * 获取Handler.sendMessage后的消息代码,用户头像下载成功
	 */
	private final int downloadImgSucceed=9;
	
	
	//专门用来负责该页面UI的Handler
		Handler uiHandler = new Handler()
		{
			// The no-argument Handler binds to the Looper of the thread that constructed this
			// fragment, so messages are handled there one at a time.
			@Override
			public void handleMessage(Message msg)
			{
				// A reply can arrive after the fragment is detached. Without this return, the
				// Toast, ImgCache and getExternalCacheDir calls below would receive a null
				// activity.
				if(getActivity()==null){ return; }
				switch (msg.what)
				{
				// The worker also sends this code for a null response, a non-200 code or an empty
				// body, so this toast appears for those cases too.
				case invalidatedJSessionId:
				{
					Log.i("测试", "无效的JSessionId");
					Toast.makeText(getActivity(), "登陆过期，请重新登陆", Toast.LENGTH_LONG)
							.show();
					break;
				}
				case getUserInformationSucceed:
				{
					Log.i("测试", "获取用户信息成功");
					/*------------------------------获取页面中所使用的控件------------------------------*/
					User tempUser=(User)msg.obj;
					// These statics stay null until the first success message is handled.
					// userGender keeps the integer as text, so 0 becomes "0".
					userName=tempUser.getName();
					int userGenderInteger=tempUser.getGender();
					userGender=String.valueOf(userGenderInteger);
					
					//设置姓名
					if(userName!=null&&!userName.isEmpty()){
						//用户姓名显示在页面的TextView
						TextView userNameTextView=(TextView)center.findViewById(R.id.center_textview_username);
						userNameTextView.setText(userName);
					}
					
					ImageView userGenderImageView=(ImageView)center.findViewById(R.id.center_imageview_sex);
					// Only 0 selects the female icon; every other value shows the male icon.
					if(userGenderInteger==0){
						userGenderImageView.setImageResource(R.drawable.icon_female);
					}else{
						userGenderImageView.setImageResource(R.drawable.icon_male);
					}
					
					// With no image path, handleMessage returns before any caching or download.
					// The avatar views and userImgAbsoluteNetworkPath keep their previous
					// contents.
					if(tempUser.getImgNetworkPath()==null||tempUser.getImgNetworkPath().isEmpty())
						return;
					
					
					userImgAbsoluteNetworkPath=tempUser.getImgNetworkPath();
					
					// The cache check, the download and the later reopen all use this returned
					// name rather than the full URL.
					String fileName=HttpStringUtil.getFileName(tempUser.getImgNetworkPath());//获取图片路径中的文件名称
					ImgCache imgCache=new ImgCache(getActivity());
					if(fileName==null||fileName.isEmpty()){
						Log.i("测试","未获取到用户头像文件名");
						return;
					}
					
					if(imgCache.isNetworkImgExistLocally(fileName)==true){//如果本地存在
						Log.i("测试","用户头像本地存在，则打开并设置头像");
						/*-------------------------------------打开图片并加入到页面中-------------------------------------*/
						File userImgFile = new File(getActivity().getExternalCacheDir().getPath(), fileName);//进行打开图片文件
						try
						{
							//设置白色背景
							userPicWhiteCircleBackground=(ImageView)center.findViewById(R.id.center_imageview_userpicwhitecirclebackground);
							// Sizes convert dp to pixels as dpi*dp/160 with integer division. At
							// 480 dpi the white circle is 480*82/160 = 246 px and the avatar is
							// 240 px, so the circle is 6 px wider than the avatar.
							Bitmap pureColorBitmap=BitmapUtil.getPureColorBitmap(dm.densityDpi*82/160, dm.densityDpi*82/160, 0xFFFFFFFF);
							userPicWhiteCircleBackground.setImageBitmap(BitmapUtil.getRoundBitmap(pureColorBitmap));
							
							/*---------------------------显示用户头像---------------------------*/
							FileInputStream fis=new FileInputStream(userImgFile);
							Bitmap bitmap = BitmapUtil.getReboundedBitmap(fis, dm.densityDpi*80/160, dm.densityDpi*80/160);
							userPic = (ImageView) center.findViewById(R.id.center_imageview_userpic);
							userPic.setImageBitmap(BitmapUtil.getRoundBitmap(bitmap));
							try
							{
								fis.close();
							} catch (IOException e)
							{
							}
							
							/*---------------------------设置高斯模糊背景---------------------------*/
							FileInputStream fis1=new FileInputStream(userImgFile);
							// A second stream is opened because the first is already closed. This
							// decode is full screen width by 282 dp (846 px at 480 dpi) and is
							// blurred before display.
							Bitmap blurredUserPictureBitmap= BitmapUtil.getReboundedBitmap(fis1, dm.widthPixels, dm.densityDpi*282/160);
							blurredUserPictureImageView = (ImageView) center.findViewById(R.id.center_imageview_blurreduserpic);
							blurredUserPictureImageView.setImageBitmap(BitmapUtil.gaussianBlur(blurredUserPictureBitmap, 20));
							try
							{
								fis1.close();
							} catch (IOException e)
							{
							}
						} catch (FileNotFoundException e)
						{
							// If opening the file fails here, it is only logged, and any views
							// already set keep their new images.
							Log.i("测试","用户头像本地存在，但是文件未找到");
						}
					}else{//文件不存在，则新建一个线程获取用户头像
						Log.i("测试","用户头像本地不存在，则打开获取用户头像线程");
						// The download saves into the same external cache directory checked above
						// and answers with codes 8 and 9, which are handled below.
						Runnable_DownloadUserPicture userPictureDown=new Runnable_DownloadUserPicture(tempUser.getImgNetworkPath(),getActivity().getExternalCacheDir().getPath(),uiHandler,downloadImgFailed,downloadImgSucceed);
						Thread userPictureDownThread=new Thread(userPictureDown);
						userPictureDownThread.start();
					}

					break;
				}
				case getUserInformationFailed:
				{
					Log.i("测试", "获取用户信息失败");
					break;
				}
				
				case downloadImgSucceed:
				{
					// msg.obj is the file name from Runnable_DownloadUserPicture. The white circle
					// is drawn even when that name is null.
					Log.i("测试", "用户头像下载成功");
					//在显示用户头像的地方
					//设置白色背景
					userPicWhiteCircleBackground=(ImageView)center.findViewById(R.id.center_imageview_userpicwhitecirclebackground);
					Bitmap pureColorBitmap=BitmapUtil.getPureColorBitmap(dm.densityDpi*82/160, dm.densityDpi*82/160, 0xFFFFFFFF);
					userPicWhiteCircleBackground.setImageBitmap(BitmapUtil.getRoundBitmap(pureColorBitmap));
					
					/*
					 * 打开用户头像
					 */
					String tempUserImgFileName=(String)msg.obj;
					if(tempUserImgFileName!=null){
						/*-------------------------------------打开图片文件并加入到页面中-------------------------------------*/
						File userImgFile = new File(getActivity().getExternalCacheDir().getPath(), tempUserImgFileName);
						// If no file exists under that name, neither the avatar nor the blurred
						// background changes.
						if(userImgFile.exists()){//本地已经存在图片文件
							try
							{
								/*---------------------------显示用户头像---------------------------*/
								FileInputStream fis=new FileInputStream(userImgFile);
								Bitmap bitmap = BitmapUtil.getReboundedBitmap(fis, dm.densityDpi*80/160, dm.densityDpi*80/160);
								userPic = (ImageView) center.findViewById(R.id.center_imageview_userpic);
								userPic.setImageBitmap(BitmapUtil.getRoundBitmap(bitmap));
								fis.close();
							} catch (FileNotFoundException e){
								
							}catch (IOException e){
								
							}
							
							/*---------------------------设置高斯模糊背景---------------------------*/
							try
							{
								// This step has its own try, so a failure while setting the avatar
								// does not stop the blurred background from being attempted.
								FileInputStream fis1=new FileInputStream(userImgFile);
								Bitmap clearUserPicBackgroundBitmap=BitmapUtil.getReboundedBitmap(fis1, dm.widthPixels, dm.densityDpi*282/160);
								blurredUserPictureImageView = (ImageView) center.findViewById(R.id.center_imageview_blurreduserpic);
								blurredUserPictureImageView.setImageBitmap(BitmapUtil.gaussianBlur(clearUserPicBackgroundBitmap, 20));
								fis1.close();
							} catch (FileNotFoundException e){
								
							}catch (IOException e){

							}
						}
					}
					break;
				}
				case downloadImgFailed:
				{
					Log.i("测试", "用户头像下载失败");
					break;
				}
				}
			}
		};

	/**
	 * Filled in onCreateView before any fetch thread starts; uiHandler sizes every bitmap from it.
	 */
	private DisplayMetrics dm;
	private ImageView imageViewUp;
	private ImageView imageViewDown;
	private RelativeLayout effects;
	private ImageView messages;
	private ImageView edit;
	private View center;
	private ImageView userPic;
	private ImageView blurredUserPictureImageView;
	private ImageView userPicWhiteCircleBackground;
	public static String userName;
	public static String userGender;
	public static String userImgAbsoluteNetworkPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		/*------------------------------获取页面------------------------------*/
		center = inflater.inflate(R.layout.center, container,false);
		
		/*------------------------------为页面控件添加监听器------------------------------*/
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		//为各种效果添加背景
		if(GlobalVariable.userAccount!=null&&GlobalVariable.password!=null){//已经登陆了正式的账户
			// Only when both an account and a password are set: two gradients, each full width and
			// 80 dp high, are added. One runs from translucent black at the top to transparent,
			// and the other from transparent to translucent black at the bottom of the effects
			// layout.
			imageViewUp = new ImageView(center.getContext());
			Bitmap bitmapUp=BitmapUtil.getGradientBitmap(0, 0, dm.widthPixels, dm.densityDpi*80/160, 0xA0000000, 0x00000000);
			imageViewUp.setImageBitmap(bitmapUp);
			
			/*
			 * 为RelativeLayout布局设置“效果”背景
			 */
			imageViewDown = new ImageView(center.getContext());
			Bitmap bitmapDown=BitmapUtil.getGradientBitmap(0, 0, dm.widthPixels, dm.densityDpi*80/160, 0x00000000, 0xA0000000);
			imageViewDown.setImageBitmap(bitmapDown);
			
			effects = (RelativeLayout) center.findViewById(R.id.center_relativelayout_effects);		
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(dm.widthPixels,dm.densityDpi*80/160);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			effects.addView(imageViewUp, rlp);
			RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(dm.widthPixels,dm.densityDpi*80/160);
			rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			effects.addView(imageViewDown, rlp2);
		}
		
		
		//为设置添加监听器
		if(GlobalVariable.userAccount!=null&&GlobalVariable.password!=null){//已经登陆了正式的账户
			// Without a login the settings row gets no listener, so tapping it does nothing.
			RelativeLayout set = (RelativeLayout) center.findViewById(R.id.center_relativelayout_set);
			set.setOnClickListener(new OnClickListener_Set(getActivity()));
		}
		//为预警添加监听器
		RelativeLayout warningsRelativeLayout=(RelativeLayout) center.findViewById(R.id.center_relativelayout_warnings);
		warningsRelativeLayout.setOnClickListener(new OnClickListener_AllActivityOpenAnotherActivity(getActivity(), Warnings.class));

		//为编辑添加监听器
		if(GlobalVariable.userAccount!=null&&GlobalVariable.password!=null){//已经登陆了正式的账户
			edit = (ImageView) center.findViewById(R.id.center_imageview_edit);
			edit.setOnClickListener(new OnClickListener_Edit(getActivity()));
		}

		/*------------------------------从网络上面获取用户的信息------------------------------*/
		//建立子线程，用来获取用户信息，子线程完成后会发送一条消息
		Runnable_DownloadUserInformation userInformationDown=new Runnable_DownloadUserInformation(uiHandler,invalidatedJSessionId,getUserInformationFailed,getUserInformationSucceed);
		// The thread starts last, after center and dm are set, because uiHandler uses both.
		Thread userInformationDownThread=new Thread(userInformationDown);
		userInformationDownThread.start();

		return center;
	}
	
	@Override
	public void onResume(){
		// onResume also runs right after the first onCreateView, so a newly shown fragment starts
		// two profile fetches and applies each reply in turn.
		super.onResume();
		/*------------------------------从网络上面获取用户的信息------------------------------*/
		//建立子线程，用来获取用户信息，子线程完成后会发送一条消息
		Runnable_DownloadUserInformation userInformationDown=new Runnable_DownloadUserInformation(uiHandler,invalidatedJSessionId,getUserInformationFailed,getUserInformationSucceed);
		Thread userInformationDownThread=new Thread(userInformationDown);
		userInformationDownThread.start();
	}

}
