/*
 * Shows the company introduction. onCreate starts a background thread running a Runnable_GetText
 * that is handed uiHandler, and the handler, on the main thread, parses a success reply and fills
 * the text view.
 */
package com.selmetor.sangnabao.ui.center.set.abouttesufu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_GetText;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutSelmeTor extends Activity {

	private final int GETCOMPANYINTRODUCTION_SUCCEED = 0 ;	// 获取公司介绍成功
	private final int GETCOMPANYINTRODUCTION_FAILED = 1 ;	// 获取公司介绍失败
	
	private TextView companyIntroductionTextView ;	// 公司介绍描述 TextView
	
	/**
	 * Created during field initialisation, so it is tied to the main thread's looper and may
	 * update views. The success case expects the response as a String in obj.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GETCOMPANYINTRODUCTION_SUCCEED:	// 获取公司介绍成功
				String responseContent = (String) msg.obj ;
				JSONObject data = JsonUtil.getJSONObjectData(responseContent) ;
				// A null data object or a missing "introduce" key leaves the layout's own text in
				// place. The failure code falls through to default and changes nothing.
				if(data!=null){
					try {
						String introduction = data.getString("introduce") ;	// 公司介绍
						companyIntroductionTextView.setText(introduction);
					} catch (JSONException e) {
					}
				}
				break ;
			default:
				break ;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_set_abouttesufu);
		
		ImageView turnbackImageView = (ImageView)findViewById(R.id.center_set_abouttesufu_imageview_turnback) ;
		turnbackImageView.setOnClickListener(new OnClickListener_AllActivityTurnBack(this));	// 设置返回按钮监听
		
		companyIntroductionTextView = (TextView)findViewById(R.id.center_set_abouttesufu_textview_companyintroduction) ;
		
		// 获取公司介绍
		Runnable getCompanyIntroductionRunnable = new Runnable_GetText(uiHandler, 0, GETCOMPANYINTRODUCTION_FAILED, "1") ;
		// The runnable gets code 0, equal to GETCOMPANYINTRODUCTION_SUCCEED, plus the failure
		// code. The request runs off the main thread, and its result comes back only through
		// uiHandler.
		new Thread(getCompanyIntroductionRunnable).start() ;
	}
	
}
