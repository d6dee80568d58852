/*
 * Profile editing screen for name, gender and avatar. Initial values arrive as Intent extras and
 * are kept in static fields that the listener classes in this package read and write, so they
 * outlive one instance of the screen. The avatar is loaded only from a cached file in the external
 * cache directory. Picking a new one from the album scales it, rounds it for display and saves it
 * as userPicture.jpg in that directory. Pressing confirm starts a chain of background threads
 * (upload profile, upload avatar, rename cached avatar), each reporting to uiHandler, which starts
 * the next step and finishes the activity at the end.
 */
package com.selmetor.sangnabao.ui.center.edit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_ReNameUserImg;
import com.selmetor.sangnabao.servecommunication.Runnable_UploadUserImg;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Edit extends Activity
{
	private LayoutInflater infater = null;  //用于加载页面布局
	private DisplayMetrics dm;   //用于获取设备的分辨率
	
	private View parentView;
	
	private Edit_PopUpWindow userpicEditWindow; //点击头像弹出的菜单  3个按键：照相、相册、取消
	 
	private TextView userNameTextView;  //显示用户名的控件
	private ImageView checkboxMale;  //显示是否选中男的图标按键
	private ImageView checkboxFemale;  //显示是否选中女的图标按键
	private ImageView userImgImageView;  //显示用户头像的控件
	
	/*****    选择性别的区域   *****/
	private LinearLayout chooseMale; 
	private LinearLayout chooseFemale; 
	
	/*****  点击头像的区域，会弹出底部菜单    *****/ 
	private RelativeLayout userPicRegion;
	
	/**
	 * Static, so if the next launch carries no extras, the name, gender and avatar path left by
	 * the previous instance are shown again.
	 */
	public static String userName;  //个人信息编辑页面用户名
	/**
	 * Also written by OnClickListener_GenderCheckBox and read by OnClickListener_Confirm when
	 * uploading.
	 */
	public static String userGender;  //个人信息编辑页面用户性别，1 = 男；0 = 女
	public static String userImgAbsoluteNetworkPath;  //个人信息编辑页面用户头像的绝对网络路径（用于网络加载头像）
	
	final int UIINFORMATIONACCOMPLISHED = 0; 
	
	/**
	 * Request code for the album picker; it must equal the value Edit_PopUpWindow passes to
	 * startActivityForResult, which is also 1.
	 */
	private final int GETPICTUREFROMALBUM_SUCCESS = 1;   //从相册获取头像成功
	/**
	 * Request code handed to OnClickListener_EditName for the ChangeName screen and matched again
	 * in onActivityResult.
	 */
	private final int GETUSERNAME = 2; //获取用户输入的用户名或者未输入的响应代码
		
	private Runnable uploadUserImgRunnable;   //上传用户头像文件的自定义线程
	
	/******    处理各上传线程结束后通过Handler发来的Message     ******/
	Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the main thread, because the handler is created while the activity is built.
			// Each case is one step of the confirm chain: both outcomes of the profile upload
			// start the avatar upload, a successful avatar upload starts the rename, and a failed
			// avatar upload or either rename outcome ends the activity. These codes (0 to 5) are
			// separate from the request codes used in onActivityResult.
			switch(msg.what)
			{
			/***   上传用户信息成功的响应代码    ***/
			case UPLOADUSERINFORMATION_SUCCEED:
				Log.i("测试", "上传用户信息完成");
				// The runnable gets this handler and the two codes it must send back, so its
				// result re-enters this switch.
				uploadUserImgRunnable = new Runnable_UploadUserImg(Edit.this, uiHandler, UPLOADUSERIMG_SUCCEED, UPLOADUSERIMG_FAILED);
				new Thread(uploadUserImgRunnable).start();
				break;
			/***   上传用户信息失败的响应代码，仍然上传头像    ***/
			case UPLOADUSERINFORMATION_FAILED:
				Log.i("测试", "上传用户信息完成");
				// A failed profile upload does not stop the chain; the avatar is still uploaded.
				uploadUserImgRunnable = new Runnable_UploadUserImg(Edit.this, uiHandler, UPLOADUSERIMG_SUCCEED, UPLOADUSERIMG_FAILED);
				new Thread(uploadUserImgRunnable).start();
				break;
			/*******  图片上传成功的响应代码   *******/
			case UPLOADUSERIMG_SUCCEED:
				Log.i("测试", "上传图片完成");
				// The rename runs only after a successful upload.
				Runnable_ReNameUserImg renameUserImgRunnable = new Runnable_ReNameUserImg(Edit.this, uiHandler, RENAMEUSERIMG_SUCCEED, RENAMEUSERIMG_FAILED);
				new Thread(renameUserImgRunnable).start();
				break;
			/*******  图片上传失败的响应代码   *******/
			case UPLOADUSERIMG_FAILED:
				Log.i("测试", "上传用户头像失败");
				Edit.this.finish();
				break;
			/*****  修改用户本地缓存图片名称成功   ******/
			case RENAMEUSERIMG_SUCCEED:
				Log.i("测试", "用户本地缓存图片改名完成");
				Edit.this.finish();
				break;
			
			/**   关闭一个Activity    **/
			case RENAMEUSERIMG_FAILED:
				Log.i("测试", "关闭当前的Activity");
				Edit.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Declared after uiHandler but still usable in its case labels, since final ints with constant
	 * initialisers are compile-time constants.
	 */
	private final int UPLOADUSERIMG_SUCCEED = 0;  //上传用户头像文件成功的响应代码
	private final int UPLOADUSERIMG_FAILED = 1;    //上传用户头像文件失败的响应代码
	
	private final int UPLOADUSERINFORMATION_SUCCEED = 2;
	private final int UPLOADUSERINFORMATION_FAILED = 3;

	private final int RENAMEUSERIMG_SUCCEED = 4;
	private final int RENAMEUSERIMG_FAILED = 5;
	
	private Runnable renameUserImgFileRunnable;   //重命名用户头像文件的自定义线程
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       
		 //获取当前窗口的LayoutInflater
	    infater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// parentView is kept as the anchor view for the avatar popup.
		parentView = infater.inflate(R.layout.center_edit, null);   //获取中间菜单
        setContentView(parentView);  
        dm = new DisplayMetrics();
        // densityDpi from these metrics sizes the cached avatar bitmap below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        
        /*****    显示控制    *****/
        Intent tempIntent = getIntent();  //获取其他Actiivity传入的Intent
        
        if(tempIntent != null)
        {
        	Bundle tempBundle = tempIntent.getExtras();
            // The statics are overwritten only when extras exist; a missing key sets its field to
            // null.
            if(tempBundle != null)
            {
            	userName = tempBundle.getString("userName");
            	userGender = tempBundle.getString("userGender");
            	userImgAbsoluteNetworkPath = tempBundle.getString("userImgAbsoluteNetworkPath");
            }
        }
        
        /*****   显示用户名     *****/
        userNameTextView = (TextView)findViewById(R.id.center_edit_textview_username);
        // A null or empty name leaves the layout's own text.
        if(userName != null && userName.isEmpty() != true)
        {
        	userNameTextView.setText(userName);
        }
        
        /*****   显示性别选择按钮    *****/
        checkboxMale = (ImageView)findViewById(R.id.center_edit_imageview_checkboxmale);
        checkboxFemale = (ImageView)findViewById(R.id.center_edit_imageview_checkboxfemale);
        // "1" checks the male icon and "0" the female one; any other value changes neither icon.
        if(userGender != null && userGender.isEmpty() != true)
        {
        	Log.i("测试", "userGender = " + userGender);
        	if(userGender.equals("1"))
        	{
        		checkboxMale.setImageResource(R.drawable.icon_checked);
        		checkboxFemale.setImageResource(R.drawable.icon_unchecked);
        	}
        	if(userGender.equals("0"))
        	{
        		checkboxMale.setImageResource(R.drawable.icon_unchecked);
        		checkboxFemale.setImageResource(R.drawable.icon_checked);
        	}
        }
        
        /*****   显示用户头像，只加载本地图片   *****/
        userImgImageView = (ImageView)findViewById(R.id.center_edit_imageview_userpic);
        if(userImgAbsoluteNetworkPath != null && userImgAbsoluteNetworkPath.isEmpty() != true)
        {
        	// The cache file name is derived from the network path; nothing is downloaded here, so
        	// without a cached copy the layout's image stays.
        	String userImgFileName = HttpStringUtil.getFileName(userImgAbsoluteNetworkPath);
        	File userImgFile = new File(getExternalCacheDir().getPath(), userImgFileName);
        	if(userImgFile.exists() == true)
        	{
        		try {
					FileInputStream fin = new FileInputStream(userImgFile);
					// The target size is 60 dp in pixels, 60 * densityDpi / 160; for example
					// densityDpi 480 gives 180 pixels on each side. The scaled bitmap is then made
					// round before display.
					Bitmap tempUserImgBitmap = BitmapUtil.getReboundedBitmap(fin, 60 * dm.densityDpi / 160, 60 * dm.densityDpi / 160);
					userImgImageView.setImageBitmap(BitmapUtil.getRoundBitmap(tempUserImgBitmap));
					// Read errors are swallowed and leave the layout's image.
					fin.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
        	}
        	
        }
        
        /**  返回按钮  **/
    	ImageView turnback = (ImageView)findViewById(R.id.center_edit_imageview_turnback);
    	turnback.setOnClickListener(new OnClickListener_AllActivityTurnBack(this));
     
    	/**   确认按钮(完成编辑并且上传)  **/
    	TextView confirm = (TextView)findViewById(R.id.center_edit_textview_confirm);
    	// The handler and the two profile upload codes passed here let the confirm click start the
    	// chain handled in uiHandler.
    	confirm.setOnClickListener(new OnClickListener_Confirm(userNameTextView, uiHandler, UPLOADUSERINFORMATION_SUCCEED, UPLOADUSERINFORMATION_FAILED));
  
        /******    给性别选择区域设置Listener ******/
        chooseMale = (LinearLayout)findViewById(R.id.center_edit_linearlayout_choosemale);
        chooseFemale = (LinearLayout)findViewById(R.id.center_edit_linearlayout_choosefemale);
        
    	// Both regions get the same listener type, which tells them apart by the clicked view's
    	// id.
    	chooseMale.setOnClickListener(new OnClickListener_GenderCheckBox(checkboxMale, checkboxFemale));
    	chooseFemale.setOnClickListener(new OnClickListener_GenderCheckBox(checkboxMale, checkboxFemale));
        
        /*****   初始化图标   *****/
        userPicRegion = (RelativeLayout)findViewById(R.id.center_edit_relativelayout_userpicregion);
        userImgImageView = (ImageView)findViewById(R.id.center_edit_imageview_userpic);
        checkboxMale = (ImageView)findViewById(R.id.center_edit_imageview_checkboxmale);
        checkboxFemale = (ImageView)findViewById(R.id.center_edit_imageview_checkboxfemale);
      
        
        /*****    设置选择头像Button的Listener     ******/
        userPicRegion = (RelativeLayout)findViewById(R.id.center_edit_relativelayout_userpicregion);
        userPicRegion.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View clickedView) {
				// A new popup is built on every click, anchored to parentView so it appears at the
				// bottom of this screen.
				userpicEditWindow = new Edit_PopUpWindow(Edit.this);//创建PopupWindow的实例
				userpicEditWindow.showPopupWindow(parentView);
			}
        });
        
        /******   设置选择编辑用户姓名的响应     *****/
        RelativeLayout editUserNameRelativeLayout = (RelativeLayout)findViewById(R.id.center_edit_relativelayout_editusername);  
        editUserNameRelativeLayout.setOnClickListener(new OnClickListener_EditName(this, GETUSERNAME));
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)   //当上个Activity被销毁时会回调这个函数，后继的第二个参数等于 上个Activity中的setResult()的第一个参数，所以不要乱设备setResult的参数
    {
    	// Dispatches on requestCode only; resultCode is not read, so a cancelled picker is
    	// recognised only by missing data.
    	switch(requestCode)
    	{
    	/*****   从相册获取头像图片的响应代码   *****/
    	case GETPICTUREFROMALBUM_SUCCESS:
    		/*****   未选择图片时直接返回   *****/
    		if(data == null || data.getData() == null)
    		{
    			break;
    		}
    		Uri uri = data.getData();     //获取所选图片的Uri
    		
    	    ContentResolver contentResolver = getContentResolver();
    	    
    	    
    	    /******     裁剪和压缩图片    *******/
    	    userImgImageView = (ImageView)findViewById(R.id.center_edit_imageview_userpic);
    	    
    	    Bitmap tempBitmap;
    	    // The target size comes from the ImageView's layout parameters, so the decoded bitmap
    	    // matches the avatar's on-screen pixel size.
    	    int userPicWidth = userImgImageView.getLayoutParams().width;
    	    int userPicHeight = userImgImageView.getLayoutParams().height;
    	    
    	    InputStream tempBitmapInputStream;
    	    try {
    			tempBitmapInputStream = contentResolver.openInputStream(uri);
    		} catch (FileNotFoundException e1) {
    			// Returns without calling super.onActivityResult, unlike the paths that break out
    			// of the switch.
    			return;
    		}	 
    	    
    	    tempBitmap = BitmapUtil.getReboundedBitmap(tempBitmapInputStream, userPicWidth, userPicHeight);
    	    try {
    			// The stream is closed once decoding is done; close errors are ignored.
    			tempBitmapInputStream.close();
    		} catch (IOException e) {
    		}
    	    
    	    if(tempBitmap != null )
    	    {
    	    	userImgImageView.setImageBitmap(BitmapUtil.getRoundBitmap(tempBitmap));  //新生成的图片显示在方框内
    	    }
    	    else
    	    {
    	    	break;  //图片无法解码时不保存，已有的头像文件保留
    	    }
     
    	    /***** 获取当前应用的外部缓存目录    ******/
    	    File filesPath = getExternalCacheDir();
    	    Log.i("测试", "获取的存储目录为" + filesPath.toString());
    	    
    	    /********  创建新的空文件存储图片   ********/
    	    File userPicture = new File(filesPath.getPath(), "userPicture.jpg");
    	    Log.i("测试", "尝试打开文件"  + filesPath.toString() + "/userPicture.jpg");
    	    
    	    
    	    /******   已经存在文件，先删除后创建   ******/   
    	    if(userPicture.exists())  
    	    {
    	    	userPicture.delete();
    	    	Log.i("测试", "文件删除成功");
    	    	
    	    	userPicture = new File(filesPath.getPath(), "userPicture.jpg");
    	    	Log.i("测试", "文件新建成功");
    	    }
    	    
    	    
    	    /******    将图片存入已新建文件中*******/
    	    try{
	    	    FileOutputStream out = new FileOutputStream(userPicture);
	    	    // Saved as JPEG at quality 100. The square scaled bitmap is written, while the
	    	    // rounded copy is only displayed.
	    	    tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	    	    
	    	    out.flush();
	    	    out.close();
    	    }catch(FileNotFoundException e){
    	    	// Save failures are only logged; the new avatar still shows on screen.
    	    	Log.i("测试", "图片保存失败");
    	    }catch(IOException e){
    	    	Log.i("测试", "IO失败");
    	    }
    	    
    		break;
    		
    	/*****   获取用户姓名的响应代码   ******/
    	case GETUSERNAME:
    		userNameTextView = (TextView)findViewById(R.id.center_edit_textview_username);
    		// A missing or empty name leaves the current text unchanged.
    		String nameString = data.getStringExtra("userName");
    		if(nameString != null && !nameString.equals(""))
    		{
    			userNameTextView.setText(nameString);
    		}
    		break;
    	default:
    		break;
    	}
           
    	/******   调用父类的方法   *******/
    	super.onActivityResult(requestCode, resultCode, data);  
    }
    
    

}
