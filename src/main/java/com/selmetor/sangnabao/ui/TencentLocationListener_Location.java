/*
 * Receives location updates from the Tencent location SDK and passes on only successful ones. On
 * ERROR_OK it logs the latitude and longitude and sends the Handler a Message whose what is
 * LOCATIONACQUIRED and whose obj is the TencentLocation. Other results send nothing, and status
 * updates are ignored.
 */
package com.selmetor.sangnabao.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

public class TencentLocationListener_Location implements TencentLocationListener{

	private Handler uiHandler = null;
	private int LOCATIONACQUIRED = 0x0;
	
	public TencentLocationListener_Location(Handler uiHandler,int LOCATIONACQUIRED){
		this.uiHandler = uiHandler;
		this.LOCATIONACQUIRED = LOCATIONACQUIRED;
	}
	
	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		
		if (TencentLocation.ERROR_OK == error) {
			Log.i("\u6d4b\u8bd5", "\u7ecf\u7eac\u5ea6" + location.getLatitude() + ", " + location.getLongitude());
			
			// The receiving handler has to cast obj back to TencentLocation to read the
			// coordinates.
			Message msg = new Message();
			msg.what = LOCATIONACQUIRED;
			msg.obj = location;
			
			this.uiHandler.sendMessage(msg);
		}		
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

}
