/*
 * Forwards each location callback from the Tencent location SDK to a caller's Handler as a Message
 * whose what is the code given to the constructor and whose obj is the TencentLocation, so the fix
 * is handled on that Handler's thread; status updates are ignored.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storemap;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

public class TencentLocationListener_CurrentLocationListener implements
		TencentLocationListener {
	private Handler fatherHandler;
	private int GETCURRENTLOCATION;

	public TencentLocationListener_CurrentLocationListener(Handler fatherHandler,
			int GETCURRENTLOCATION) {
		super();
		this.fatherHandler = fatherHandler;
		this.GETCURRENTLOCATION = GETCURRENTLOCATION;
	}

	@Override
	public void onLocationChanged(TencentLocation currentLocation, int arg1, String arg2) {
		Log.i("测试", "定位到了");
		Message msg = new Message();
		msg.what = GETCURRENTLOCATION;
		msg.obj = currentLocation;
		fatherHandler.sendMessage(msg);
	}

	@Override
	public void onStatusUpdate(String arg0, int arg1, String arg2) {
	}

}
