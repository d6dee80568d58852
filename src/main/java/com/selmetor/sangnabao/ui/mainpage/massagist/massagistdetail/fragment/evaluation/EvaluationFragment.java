/*
 * Loads a massagist's comments page by page and shows them in a list sized to fit all its rows.
 * onCreateView starts page 1 on a background Runnable_GetComments, which posts the result to
 * uiHandler with one of the codes below. Each non-empty page is appended to commentList and
 * immediately requests the next page. An empty or unparsable page, or a failure message, ends
 * paging: the list is refreshed, its height is fixed, and avatar downloads start. A successful
 * download refreshes the adapter again so that rows pick up the cached avatar files.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.evaluation;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadFiles;
import com.selmetor.sangnabao.servecommunication.Runnable_GetComments;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.MassagistDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationFragment extends Fragment {

	private View contentView;
	private ListView commentListView;
	private Adapter_CommenntList commentListAdapter;
	
	/**
	 * This is the same instance the adapter reads. It is only modified inside handleMessage, so
	 * appends and redraws happen on the handler's thread.
	 */
	private List<Comment> commentList;
	
	/**
	 * Pages start at 1 with each new view and advance only after a page added comments.
	 */
	private int currentPage = 1;
	
	public EvaluationFragment() {
		super();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * every background result is delivered through it.
	 */
	private Handler uiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the fragment is detached are dropped, because the download
			// step needs getActivity() for the cache path.
			if(getActivity() == null){ return; }
			switch(msg.what)
			{
			case GETCOMMENTS_SUCCEED:
			{
				Log.i("测试", "-----------获取评论成功");
				
				String responseContent = (String)msg.obj;
				JSONObject data = JsonUtil.getJSONObjectData(responseContent);
				JSONArray recordList = null;
				if(data != null)
				{
					recordList = JsonUtil.getRecordList(data);
				}
				if(recordList == null || recordList.length() == 0)
				{
					Log.i("测试", "recordList为空-----------不再继续获取新评论");
					// An empty page takes the same path as a failed request, which is how paging
					// ends and the collected comments get displayed.
					uiHandler.sendEmptyMessage(GETCOMMENTS_FAILED);
					break;
				}
				
				List<Comment> tempCommentList = JsonUtil.getMassagistCommentsFromRecordList(recordList);
				if(tempCommentList == null || tempCommentList.isEmpty())
				{
					Log.i("测试", "tempRecordList为空-----------不再继续获取新评论");
					uiHandler.sendEmptyMessage(GETCOMMENTS_FAILED);
					break;
				}
				
				for(int i=0;i<tempCommentList.size();i++)
				{
					commentList.add(tempCommentList.get(i));
				}
				
				// The page number advances only after a page added comments. If pages 1 and 2
				// return comments and page 3 is empty, the count stops at 3.
				currentPage++;
				Runnable getCommentsRunnable = new Runnable_GetComments(uiHandler, GETCOMMENTS_SUCCEED, GETCOMMENTS_FAILED, MassagistDetail.massagistId, String.valueOf(currentPage));
				// Each request starts only after the previous page was handled, so pages are
				// appended in order and never overlap.
				new Thread(getCommentsRunnable).start();
			}
			break;
			
			case GETCOMMENTS_FAILED:
			{
				Log.i("测试", "-----------适配评论数据");
				// The adapter is notified before the height is measured, because measuring calls
				// getView for every current row.
				commentListAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(commentListView);
				
				// 拉取评论者头像，下载完成后重新适配
				List<String> userImgAbsoluteNetworkPathList = new ArrayList<String>();
				for(int i=0;i<commentList.size();i++)
				{
					// Paths are collected in list order and may include nulls, which the adapter
					// skips when building file names.
					userImgAbsoluteNetworkPathList.add(commentList.get(i).getUserImgAbsoluteNetworkPath());
				}
				// Files go to the external cache directory, the same place the adapter looks them
				// up by URL file name.
				Runnable downloadFilesRunnable = new Runnable_DownloadFiles(uiHandler, DOWNLOADFILES_SUCCEED, DOWNLOADFILES_FAILED, userImgAbsoluteNetworkPathList, getActivity().getExternalCacheDir().getPath());
				new Thread(downloadFilesRunnable).start();
			}
			break;
			
			case DOWNLOADFILES_SUCCEED:
				// This only redraws rows so they read the new avatar files; the height set earlier
				// is not recalculated.
				commentListAdapter.notifyDataSetChanged();
				break;
			
			default:
				break;
			}
		}
		
	};
	
	/************网络请求结果标识****************/
	private final int GETCOMMENTS_SUCCEED = 0;
	/**
	 * Result codes shared with the runnables; DOWNLOADFILES_FAILED has no case and falls to
	 * default.
	 */
	private final int GETCOMMENTS_FAILED = 1;
	private final int DOWNLOADFILES_SUCCEED = 2;
	private final int DOWNLOADFILES_FAILED = 3;
	/****************************************/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		contentView = inflater.inflate(R.layout.mainpage_massagist_massagistdetail_fragment_evaluation, container,false);
		
		commentList = new ArrayList<Comment>();
		
		commentListAdapter = new Adapter_CommenntList(getActivity(), commentList);
		commentListView = (ListView) contentView.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_evaluation_listview);
		commentListView.setAdapter(commentListAdapter);
		
		// Each new view starts a fresh list and restarts from page 1.
		currentPage = 1;
		Runnable getCommentsRunnable = new Runnable_GetComments(uiHandler, GETCOMMENTS_SUCCEED, GETCOMMENTS_FAILED, MassagistDetail.massagistId, String.valueOf(currentPage));
		new Thread(getCommentsRunnable).start();
		
		return contentView;
	}
	
	/**
	 * Sets the ListView's height to the sum of all its row heights plus the dividers, so every row
	 * is laid out at once.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            // Passing null as the convertView makes the adapter build a full row for every item,
            // including reading each cached avatar.
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Example: three rows of 100 px with a 2 px divider give 300 + 2*2 = 304; no rows give 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
	}  
}
