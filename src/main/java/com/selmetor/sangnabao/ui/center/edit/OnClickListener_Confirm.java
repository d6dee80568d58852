/*
 * Confirm button listener that starts the profile upload. On click it copies the name shown on
 * screen into Edit.userName. It then passes that name with Edit.userGender to a new upload thread,
 * which reports back to the given handler with one of the two given codes.
 */
package com.selmetor.sangnabao.ui.center.edit;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.selmetor.sangnabao.servecommunication.Runnable_UploadUserInformation;

public class OnClickListener_Confirm implements View.OnClickListener 
{
	private TextView nameTextView;   //从编辑个人信息处获得的TextView
	private Handler fatherHandler;  //从编辑个人信息处获得的Handler,用于Message发送控制
	private int UPLOADUSERINFORMATION_SUCCEED;
	private int UPLOADUSERINFORMATION_FAILED;
	
	public OnClickListener_Confirm(TextView nameTextView, Handler fatherHandler, int UPLOADUSERINFORMATION_SUCCEED, int UPLOADUSERINFORMATION_FAILED)
	{
		this.nameTextView = nameTextView;
		this.fatherHandler = fatherHandler;
		this.UPLOADUSERINFORMATION_SUCCEED = UPLOADUSERINFORMATION_SUCCEED;
		this.UPLOADUSERINFORMATION_FAILED = UPLOADUSERINFORMATION_FAILED;
	}

	@Override
	public void onClick(View arg0)
	{
		Edit.userName = nameTextView.getText().toString();   //获取用户名
		// The gender is whatever the static holds at click time; it may be null if no extras set
		// it and no gender was tapped.
		Runnable uploadUserInfoRunnable = new Runnable_UploadUserInformation(Edit.userGender, Edit.userName, fatherHandler, UPLOADUSERINFORMATION_SUCCEED, UPLOADUSERINFORMATION_FAILED);  //上传用户信息
		new Thread(uploadUserInfoRunnable).start();
	}

}
