/*
 * Click handler for one massagist row: it sends that massagist's id and picture path back to the
 * opener with result code 200, then closes the screen.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder.choosemassagist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;

public class OnClickListener_MassagistList implements View.OnClickListener
{
	/* 当前适配器对应的Activity */
	private Activity currentActivity;
	/* 当前按摩师 */
	private Massagist massagist;
	/* 父界面的标号 */
	private String fatherActivityViewIndex;
	/* 当前点击的按摩师的ID */
	private String massagistId;
	private String massagistImgAbsoluteNetworkPath;
	
	public OnClickListener_MassagistList(Activity currentActivity_1, Massagist massagist_1, String fatherActivityViewIndex_1)
	{
		currentActivity = currentActivity_1;
		fatherActivityViewIndex = fatherActivityViewIndex_1;
		massagist = massagist_1;
	}
	
	@Override
	public void onClick(View clickedView)
	{
		// With no massagist bound, the click does nothing and the screen stays open.
		if(massagist != null)
		{
			massagistId = massagist.getId();
			massagistImgAbsoluteNetworkPath = massagist.getPictureAbsoluteNetworkPath();			
			Intent returnIntent = new Intent();
			returnIntent.putExtra("viewIndex", fatherActivityViewIndex);
			// String.valueOf sends a null id or path as the text "null".
			returnIntent.putExtra("massagistId", String.valueOf(massagistId));
			returnIntent.putExtra("massagistImgAbsoluteNetworkPath", String.valueOf(massagistImgAbsoluteNetworkPath));			
			// The viewIndex extra echoes the index received from the opener, so it can tell which
			// slot the choice is for.
			currentActivity.setResult(200, returnIntent);
			currentActivity.finish();
		}
	}
}
