/*
 * Shows a pageable list of orders fetched for one fixed status code, with pull-down to reload and
 * pull-up to fetch the next page. Background threads do the network work and report back by
 * posting message codes to uiHandler, where this class changes orderList and currentPage after
 * setup. A successful fetch appends its orders, ends the pull animation and starts a download of
 * project images for every order held. A finished download redraws the rows.
 */
package com.selmetor.sangnabao.ui.orders.fragment.consumed;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selmetor.sangnabao.GlobalVariable;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadFiles;
import com.selmetor.sangnabao.servecommunication.Runnable_GetUserOrdersByOrderStatus;
import com.selmetor.sangnabao.ui.OnRefreshListener_pullToRefreshView;
import com.selmetor.sangnabao.ui.orders.fragment.Adapter_OrderList;
import com.selmetor.sangnabao.ui.orders.fragment.Order;

import java.util.ArrayList;
import java.util.List;

public class Orders_Fragment_Consumed extends Fragment{
	private View contentView;
	private PullToRefreshListView pullToRefreshListView;
	private Adapter_OrderList adapter_OrderList;
	private List<Order> orderList;
	
	/**
	 * Sent as the status filter with every order request this fragment makes.
	 */
	private final int orderStatus=103;
	/**
	 * Page last requested. ADDDATA raises it, REFRESHDATA resets it to 1, and a failed fetch
	 * lowers it but never below 1.
	 */
	public int currentPage=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**加载布局*/
		contentView=inflater.inflate(R.layout.orders_fragment_pulltorefreshlistview, container, false);
		orderList=new ArrayList<Order>();
		
		pullToRefreshListView=(PullToRefreshListView)contentView.findViewById(R.id.orders_fragment_both_pulltorefreshlistview);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The listener gets the handler plus the REFRESHDATA and ADDDATA codes, which the switch
		// below turns into a reload or a next-page fetch. uiHandler is a field initializer, so it
		// already exists here.
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener_pullToRefreshView(uiHandler, REFRESHDATA, ADDDATA));
		
		
		adapter_OrderList=new Adapter_OrderList(getActivity(), orderList);
		pullToRefreshListView.setAdapter(adapter_OrderList);
				
		// The first load always asks for page 1, matching currentPage's starting value.
		Runnable runnable_GetData=new Runnable_GetUserOrdersByOrderStatus(uiHandler, GETORDERSBYORDERSTATUS_SUCCEED, GETORDERSBYORDERSTATUS_FAILED, GlobalVariable.JSessionIdString, String.valueOf(1), String.valueOf(orderStatus));
		new Thread(runnable_GetData).start();
		
		return contentView;
	}
	
	private final int GETORDERSBYORDERSTATUS_SUCCEED=0;
	private final int GETORDERSBYORDERSTATUS_FAILED=1;
	private final int REFRESHDATA=2;
	private final int ADDDATA=3;
	private final int DOWNLOADIMG_SUCCEED=4;
	private final int DOWNLOADIMG_FAILED=5;
	
	/**
	 * The default Handler constructor binds it to the looper of the thread that builds the
	 * fragment, so results from worker threads are applied there.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive once the fragment has no activity, since later steps call
			// getActivity().
			if(getActivity()==null){ return; }
			switch(msg.what){
			case GETORDERSBYORDERSTATUS_SUCCEED:
			{
				Log.i("测试","获取数据，开始构造界面");
				// A null or empty page adds nothing, but the list still redraws and the pull still
				// ends.
				List<Order> tempOrderList=(ArrayList<Order>)msg.obj;
				if(tempOrderList!=null && !tempOrderList.isEmpty())
				{
					for(int i=0;i<tempOrderList.size();i++)
					{
						Order tempOrder=tempOrderList.get(i);
						orderList.add(tempOrder);
					}
				}
				
				adapter_OrderList.notifyDataSetChanged();
				
				pullToRefreshListView.onRefreshComplete();
				
				/**下载图片*/
				List<String> imgAbsoluteNetworkPathList=new ArrayList<String>();
				// Paths come from every held order, not just the new page, so after page 3 loads
				// the download covers pages 1 to 3. Orders without a path are skipped.
				for(int i=0;i<orderList.size();i++){
					String tempImgAbsoluteNetworkPath=orderList.get(i).getProjectImgAbsoluteNetworkPath();
					if(tempImgAbsoluteNetworkPath!=null)
						imgAbsoluteNetworkPathList.add(tempImgAbsoluteNetworkPath);
				}
				Runnable downloadImgRunnable=new Runnable_DownloadFiles(uiHandler, DOWNLOADIMG_SUCCEED, DOWNLOADIMG_FAILED, imgAbsoluteNetworkPathList, getActivity().getExternalCacheDir().getPath());
				new Thread(downloadImgRunnable).start();	
			}
			break;
			case GETORDERSBYORDERSTATUS_FAILED:
			{
				// A failed next page steps the page number back so the next pull-up asks for it again.
				if(currentPage>1)
					currentPage--;
				pullToRefreshListView.onRefreshComplete();
			}
			break;
			case REFRESHDATA:
			{
				// Clearing first matters because the success branch only appends, so old pages
				// would otherwise stay.
				if(orderList!=null&&!orderList.isEmpty())
				{
					orderList.clear();
				}
				adapter_OrderList.notifyDataSetChanged();
				
				/**设置当前刷新页码*/
				currentPage=1;
				
				Runnable runnable_GetData=new Runnable_GetUserOrdersByOrderStatus(uiHandler, GETORDERSBYORDERSTATUS_SUCCEED, GETORDERSBYORDERSTATUS_FAILED, GlobalVariable.JSessionIdString, String.valueOf(currentPage), String.valueOf(orderStatus));
				new Thread(runnable_GetData).start();
			}
			break;
			case ADDDATA:
			{
				/**设置当前刷新页码*/
				currentPage=currentPage+1;
				
				// Example: on page 2, a pull-up sets currentPage to 3 and requests page 3.
				Runnable runnable_GetData=new Runnable_GetUserOrdersByOrderStatus(uiHandler, GETORDERSBYORDERSTATUS_SUCCEED, GETORDERSBYORDERSTATUS_FAILED, GlobalVariable.JSessionIdString, String.valueOf(currentPage), String.valueOf(orderStatus));
				new Thread(runnable_GetData).start();
			}
			break;
			case DOWNLOADIMG_SUCCEED:
			{
				// Redraws the rows so they can show the newly cached images.
				adapter_OrderList.notifyDataSetChanged();
			}
			break;
			case DOWNLOADIMG_FAILED:
			{
			}
			break;
			default:
			break;
			}
		};
	};
}
