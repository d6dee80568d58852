/*
 * Loads the projects a store offers page by page on background threads, then builds one row per
 * project and fills in project pictures. onCreateView starts Runnable_GetProjectsByStoreId for
 * page 1, and uiHandler adds each successful page to projectList and requests the next page at
 * once, so only the failure message ends paging and leads to rendering. Rendering builds
 * projectViewList in list order and, if any projects exist, starts
 * Runnable_DownloadProjectPicture. Its reply lists file names in that order, so picture i goes to
 * row i. All list and view state is changed only inside uiHandler on the main thread.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storedetail.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_GetProjectsByStoreId;
import com.selmetor.sangnabao.ui.project.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Fragment_ProjectList extends Fragment
{
	private String storeId;
	private List<Project> projectList;
	/**
	 * Next page to request; it starts at 1 and goes up by one after every successful page.
	 */
	private int currentPage = 1;
	private LayoutInflater inflater;
	private ViewGroup container;
	
	private DisplayMetrics dm;
	/**
	 * Codes the runnables send back to uiHandler; they only have to be distinct within this
	 * handler.
	 */
	private final int GETPROJECTS_SUCCEED = 6;
	private final int GETPROJECTS_FAILED = 7;
	private final int TRYDOWNLOADIMGFINISHED = 8;
	
	private View projectListView;
	
	private LinearLayout linearLayout;
	
	/**
	 * Project rows in the same order as projectList, used to match downloaded pictures to rows by
	 * index.
	 */
	private List<View> projectViewList;
	
	public Fragment_ProjectList()
	{
	}
	
	/**
	 * Also puts the id in the arguments Bundle, because a fragment recreated by the framework goes
	 * through the no-argument constructor and only the arguments survive.
	 */
	public Fragment_ProjectList(String storeId)
	{
		this.storeId = storeId;
		Bundle arguments = new Bundle();
		arguments.putString("storeId", storeId);
		setArguments(arguments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Taken from the arguments so a recreated fragment still has its store id.
		storeId = getArguments().getString("storeId");
		projectListView = inflater.inflate(R.layout.mainpage_store_storedetail_fragment_projectlist, container, false);
		// Kept for inflating rows later from uiHandler, after this method has returned.
		this.inflater = inflater;
		this.container = container;
		
		// Density is read once for the dp-to-pixel margins and picture size used when rows and
		// pictures are shown.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		projectList = new ArrayList<Project>();
		projectViewList = new ArrayList<View>();
		Runnable_GetProjectsByStoreId runnable_GetProjectsByStoreId
		= new Runnable_GetProjectsByStoreId(storeId, String.valueOf(currentPage), uiHandler, GETPROJECTS_SUCCEED, GETPROJECTS_FAILED);
		Log.i("测试", "开启线程获取门店下的项目列表");
		// Starts paging with page 1; later pages are requested from uiHandler.
		new Thread(runnable_GetProjectsByStoreId).start();
		
		return projectListView;
	}
	
	Handler uiHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Drops messages that arrive once the fragment is no longer attached, since the
			// handling below needs the activity.
			if (getActivity() == null) { return; }
			switch (msg.what)
			{
				//获得了项目数组
				case GETPROJECTS_SUCCEED:
					Log.i("测试", "----------获取项目列表成功");
					List<Project> tempProjectList = (List<Project>)msg.obj;
					//把本次获取到的项目列表插入到总的列表中
					for (int i = 0; i < tempProjectList.size(); i++) {
						projectList.add(tempProjectList.get(i));
					}
						
					// Each success asks for the next page straight away, so loading continues
					// until a request reports failure.
					currentPage = currentPage + 1;
					Runnable_GetProjectsByStoreId runnable_GetProjectsByStoreId0
					= new Runnable_GetProjectsByStoreId(storeId, String.valueOf(currentPage), uiHandler, GETPROJECTS_SUCCEED, GETPROJECTS_FAILED);
					Log.i("测试", "开启线程获取门店下的项目列表");
					new Thread(runnable_GetProjectsByStoreId0).start();
					break;
				case GETPROJECTS_FAILED:
					Log.i("测试", "----------获取门店项目失败");
					
					linearLayout = (LinearLayout)projectListView.findViewById(R.id
					.mainpage_store_storedetail_fragment_projectdetail_linearlayout);
					
					if ((null != projectList) && !projectList.isEmpty()) {
						
						Log.i("Fragment", "projectList存在");
						// Starts a fresh list so row indexes line up with projectList positions.
						projectViewList = new ArrayList<View>();
						for (int i = 0; i < projectList.size(); i++) {
							View eachProjectView = inflater.inflate(R.layout.anyfather_projectlist_item_withoutcheckbox, container, false);
							
							TextView projectNameTextView = (TextView)eachProjectView.findViewById(R.id
							.anyfather_projectlist_item_textview_projectname);
							projectNameTextView.setText(projectList.get(i).getName());
							
							TextView projectDuration = (TextView)eachProjectView.findViewById(R.id
							.anyfather_projectlist_item_textview_duration);
							// Duration is shown as the number followed by a minutes suffix.
							projectDuration.setText(String.valueOf(projectList.get(i).getDuration()) + "分钟");
							
							TextView projectPriceTextView = (TextView)eachProjectView.findViewById(R.id
							.anyfather_projectlist_item_textview_price);
							projectPriceTextView.setText(projectList.get(i).getPrice());
							
							LinearLayout markersLinearLayout = (LinearLayout)eachProjectView.findViewById(R.id
							.anyfather_projectlist_linearlayout_markers);
							for (int j = 0; j < projectList.get(i).getMarkersList().size(); j++) {
								View markerView = inflater.inflate(R.layout.anyfather_marker, container, false);
								LinearLayout markerBackground = (LinearLayout)markerView.findViewById(R.id
								.anyfather_marker_linearlayout);
								markerBackground.setBackgroundResource(R.drawable.shape_roundedrectangle_grey_hollowframe);
								TextView markerTextView = (TextView)markerView.findViewById(R.id
								.anyfather_marker_textivew);
								markerTextView.setText(projectList.get(i).getMarkersList().get(j));
								
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
								(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								// 10 dp converted with integer math, for example 10*320/160 = 20
								// px at 320 dpi.
								params.rightMargin = 10 * dm.densityDpi/160;
								markersLinearLayout.addView(markerView, params);
							}
							
							projectViewList.add(eachProjectView);
							linearLayout.addView(eachProjectView);
						}
					} else {
						Log.i("Fragment", "projectList不存在");
					}
					
					//判断是否需要尝试去更新图片
					if ((null != projectList) && !projectList.isEmpty()) {
						//开启子线程尝试下载图片，成功后切换到主UI线程展示数据
						Runnable_DownloadProjectPicture runnable_DownloadProjectPicture
						= new Runnable_DownloadProjectPicture(getActivity(), 
						getActivity().getExternalCacheDir().getPath(), projectList, uiHandler, TRYDOWNLOADIMGFINISHED);
						new Thread(runnable_DownloadProjectPicture).start();
					}
					
					break;
					
				case TRYDOWNLOADIMGFINISHED:
					List<String> projectPictureFileNameList = (ArrayList<String>)msg.obj;
					int indexLength;
					// Takes the smaller size so neither list is read past its end; for example, 4
					// names and 2 rows fill only rows 0 and 1.
					if (projectPictureFileNameList.size() < projectViewList.size()) {
						indexLength = projectPictureFileNameList.size();
					} else {
						indexLength = projectViewList.size();
					}
					for (int i = 0; i < indexLength; i++) {
						File imgFile = new File(getActivity().getExternalCacheDir().getPath(),
								projectPictureFileNameList.get(i));
						// A file that cannot be opened or read leaves that row's image unchanged,
						// and the loop moves on.
						try {
							FileInputStream fin = new FileInputStream(imgFile);
							// Scales the picture to 60 dp square, for example 60*240/160 = 90 px
							// at 240 dpi, and shows it as decoded, without rounding.
							Bitmap tempBitmap = BitmapUtil.getReboundedBitmap(fin, 60 * dm.densityDpi/160, 60 * dm.densityDpi/160);
							
							ImageView tempImageView
							= (ImageView)projectViewList.get(i).findViewById(R.id.anyfather_projectlist_item_imageview_projectpicture);
							tempImageView.setImageBitmap(tempBitmap);
							
							fin.close();
						} catch (FileNotFoundException e) {
						} catch (IOException e) {
						}
					}
					
					break;
				default:
			}
		};
	};
}
