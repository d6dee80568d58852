/*
 * Builds the main page view: wires the order-now image to ModifyOrder, the stores entry to the
 * store list and the massagists entry to MassagistList. It then creates the Handler_Mainpage bound
 * to the activity and starts two background requests, one for project types and one for ads, whose
 * results that handler turns into the type list and the banner.
 */
package com.selmetor.sangnabao.ui.mainpage;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.servecommunication.Runnable_GetAds;
import com.selmetor.sangnabao.servecommunication.Runnable_GetProjectTypes;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityOpenAnotherActivity;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistlist.MassagistList;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.ModifyOrder;

public class MainPage extends Fragment {
	

	//UI线程的Handler
	Handler_Mainpage uiHandler;
	
	//屏幕配置
	private DisplayMetrics dm;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mainPage =inflater.inflate(R.layout.mainpage, container, false);
		
		
		dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		
		ImageView payNowRelativeLayout=(ImageView)mainPage.findViewById(R.id.mainpage_imageview_ordernow);
		payNowRelativeLayout.setOnClickListener(new OnClickListener_AllActivityOpenAnotherActivity(getActivity(), ModifyOrder.class));
			
			
					
		// Created here on the UI thread, so its messages are handled there; because it finds views
		// through the activity, they are only found once this fragment's view is attached.
		uiHandler=new Handler_Mainpage(getActivity());
		
		
		//绑定店铺入口
		storesLinearLayout=(LinearLayout) mainPage.findViewById(R.id.linearlayout_stores);
		storesLinearLayout.setOnClickListener(new OnClickListener_Stores(getActivity()));
		
		//技师列表
		LinearLayout massagistsLinearLayout=(LinearLayout) mainPage.findViewById(R.id.mainpage_linearlayout_massagists);
		massagistsLinearLayout.setOnClickListener(new OnClickListener_AllActivityOpenAnotherActivity(getActivity(), MassagistList.class));
		
		
		
		
		// The two requests run on separate threads and fill separate views, so their answers may
		// arrive in either order.
		Runnable_GetProjectTypes runnable_GetProjectTypes=new Runnable_GetProjectTypes(uiHandler,Handler_Mainpage.GETPROJECTTYPES_SUCCEED,Handler_Mainpage.GETPROJECTTYPES_FAILED);
		new Thread(runnable_GetProjectTypes).start();
		
			
		Runnable runnable_GetAds=new Runnable_GetAds(uiHandler,Handler_Mainpage.GETADS_SUCCEED,Handler_Mainpage.GETADS_FAILED);
		new Thread(runnable_GetAds).start();
		
		return mainPage;
				
	}
	
	
	@Override
	public void onDestroyView() {
		// The banner's ticker would otherwise run on for good and keep this page's activity. A view
		// created again fetches the ads again and starts a new ticker.
		if(uiHandler.remindMainThread!=null){
			uiHandler.remindMainThread.interrupt();
		}
		super.onDestroyView();
	}
	
	
	

	
	private LinearLayout collectLinearLayout;
	/**
	 * Assigned in onCreateView to the stores entry, whose clicks open the store list.
	 */
	private LinearLayout storesLinearLayout;
}
