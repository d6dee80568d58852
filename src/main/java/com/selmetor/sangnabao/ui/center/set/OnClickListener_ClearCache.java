/*
 * Clears the app's external cache folder, but only while GlobalVariable holds both an account and
 * a password, and then closes the activity it was given. Without both values it only shows a
 * not-logged-in toast.
 */
package com.selmetor.sangnabao.ui.center.set;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selmetor.sangnabao.GlobalVariable;

import java.io.File;

public class OnClickListener_ClearCache implements View.OnClickListener {
	
	private Activity currentActivity;	//调用该Activity的当前Activity
	
	public OnClickListener_ClearCache(Activity currentActivity){
		this.currentActivity = currentActivity;
	}

	public void onClick(View arg0) {
		Log.i("测试", "点击了清理缓存 GlobalVariable.userAccount = " + GlobalVariable.userAccount + " &  GlobalVariable.password=" + (GlobalVariable.password != null ? "***" : null));
		if(GlobalVariable.userAccount != null && GlobalVariable.password!=null){
			deleteFilesByDirectory(currentActivity.getExternalCacheDir());
			currentActivity.finish();
		}else{
			Toast.makeText(currentActivity, "您未登陆", 1000).show();
		}
	}
	
    /** 
     * 删除方法 
     * 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理 
     * @param directory 
     */  
    private static void deleteFilesByDirectory(File directory){  
        // Only the entries directly inside the folder are deleted, and File.delete removes a
        // subfolder only when it is already empty. A null, missing or plain-file argument is
        // ignored.
        if (directory != null && directory.exists() && directory.isDirectory()){  
            for (File item : directory.listFiles()){  
                item.delete();  
            }  
        }  
    }  
	
}
