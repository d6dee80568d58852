/*
 * Shows a massagist's projects as a list of selectable rows. onCreateView starts a background
 * request for page 1. Each non-empty page that reaches uiHandler is appended to projectList and
 * triggers the request for the next page. The first empty, missing or unparseable page is reported
 * as a failure, and that failure case builds the rows from everything gathered. It then starts one
 * download for all project pictures, whose result fills each row's image view by position, while
 * the handler processes these messages one at a time.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.projectlist;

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
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.servecommunication.Runnable_DownloadFiles;
import com.selmetor.sangnabao.servecommunication.Runnable_GetProjectsByMassagistId;
import com.selmetor.sangnabao.ui.project.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectListFragment extends Fragment{
	/**
	 * Message codes handed to the background runnables so they can report back; the switch in
	 * uiHandler routes on these values, so they must stay distinct.
	 */
	private final int GETPROJECTLIST_SUCCEED = 0;  // 拉取项目列表成功
	private final int GETPROJECTLIST_FAILED = 1;   // 拉取项目列表失败
	private final int DOWNLOADFILES_SUCCEED = 2;  // 拉取图片成功
	private final int DOWNLOADFILES_FAILED = 3;   // 拉取图片失败
	
	/**
	 * onCreateView reads it again from the arguments, so after the system recreates the fragment
	 * the bundle is what counts, not this field.
	 */
	private String massagistId;    // 从父活动传过来的
	private LayoutInflater inflater;
	/**
	 * Filled in onCreateView and used to turn dp into pixels as dp*densityDpi/160.
	 */
	private DisplayMetrics dm;
	private View contentView;
	
	/**
	 * Projects from every page, in arrival order; while no entry is null, row i and entry i of
	 * both view lists come from entry i here.
	 */
	private List<Project> projectList;
	/**
	 * Picture views in row order; the download result is matched to them by index.
	 */
	private List<ImageView> projectImageViewList;
	/**
	 * Shared with every row's click listener, each of which is also given its row index.
	 */
	private List<ImageView> checkboxImageViewList;
	
	/**
	 * Number of the page last requested; bumped once per non-empty page, e.g. pages 1 and 2 with
	 * data and page 3 empty leave it at 3.
	 */
	private int currentPage = 1;
	
	private Handler uiHandler = new Handler(){
		public void handleMessage(Message msg){
			// Results can arrive after the fragment has left its activity; the cases below call
			// getActivity(), so such a message is dropped.
			if(getActivity() == null){ return; }
			switch(msg.what){
			case GETPROJECTLIST_SUCCEED:{
				Log.i("测试", "*****获取项目列表成功");
				String responseContent = (String)msg.obj;
				Log.i("测试", responseContent);
				
				JSONObject data = JsonUtil.getJSONObjectData(responseContent);
				if(data == null){
					Log.i("测试", "*********获取data失败");
					// An unusable response ends paging and goes straight to building rows from
					// what has been collected so far, which may be nothing.
					uiHandler.sendEmptyMessage(GETPROJECTLIST_FAILED);
					break;
				}
				
				JSONArray recordList = JsonUtil.getRecordList(data);
				if(recordList == null || recordList.length() == 0){
					Log.i("测试", "*********获取recordList失败");
					uiHandler.sendEmptyMessage(GETPROJECTLIST_FAILED);
					break;
				}
								
				List<Project> tempProjectList = JsonUtil.getProjectListFromRecordList(recordList);
				if(tempProjectList != null && !tempProjectList.isEmpty()){
					Log.i("测试", "*********获取到新数据");
					
					for(int i = 0; i < tempProjectList.size(); i++){
						Project currentProject = tempProjectList.get(i);
						projectList.add(currentProject);
					}
					
					// 有新数据，拉取新数据
					currentPage = currentPage + 1;
					// The next page is requested only after this one has been merged, so pages are
					// appended in order with one request in flight at a time.
					Runnable getProjectsByMassagistId = new Runnable_GetProjectsByMassagistId(uiHandler, GETPROJECTLIST_SUCCEED, GETPROJECTLIST_FAILED, massagistId, String.valueOf(currentPage));
					new Thread(getProjectsByMassagistId).start();
					
				}else{
					Log.i("测试", "*********没有再获取到新数据");
					
					// 没有新数据了，不再拉取
					uiHandler.sendEmptyMessage(GETPROJECTLIST_FAILED);
					break;
				}
				break;
			}
			
			// Reached once paging stops, so this case renders the whole collected list;
			// linearLayout is not cleared first, so rows are added after whatever it already
			// holds.
			case GETPROJECTLIST_FAILED:
				Log.i("测试", "*********获取项目列表失败");
				
				LinearLayout linearLayout = (LinearLayout)contentView.findViewById(R.id.mainpage_massagist_massagistdetail_fragment_projectlist_linearlayout);
				
				if(projectList != null && !projectList.isEmpty()){
					// Every row but the last gets an underline after it; the last is built
					// separately below so the list ends without a divider. With one project this
					// loop does nothing.
					for(int i = 0; i < projectList.size()-1; i++){
						Project currentProject = projectList.get(i);
						if(currentProject != null){
							View childView = inflater.inflate(R.layout.anyfather_projectlist_item_withcheckbox, linearLayout, false);
							
							String projectName = currentProject.getName();
							if(projectName != null){
								TextView projectNameTextView = (TextView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_textview_projectname);
								projectNameTextView.setText(projectName);
							}
							
							String projectDuration = currentProject.getDuration();
							if(projectDuration != null){
								TextView projectDurationTextView = (TextView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_textview_duration);
								projectDurationTextView.setText(projectDuration + "分钟");
							}
							
							String projectPrice = currentProject.getPrice();
							if(projectPrice != null){
								TextView projectPriceTextView = (TextView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_textview_price);
								projectPriceTextView.setText(projectPrice + "元");
							}
							
							List<String> projectMarkList = currentProject.getMarkersList();
							if(projectMarkList != null && !projectMarkList.isEmpty()){
								LinearLayout projectMarkListLinearLayout = (LinearLayout)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_linearlayout_markers);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								// 5dp right margin in pixels; multiplying before dividing keeps
								// precision, e.g. densityDpi 480 gives 5*480/160 = 15, while 240
								// gives 1200/160 = 7 after integer truncation.
								params.rightMargin = 5*dm.densityDpi/160;
								for(int j = 0; j < projectMarkList.size(); j++){
									View markView = inflater.inflate(R.layout.anyfather_marker, projectMarkListLinearLayout, false);
									
									LinearLayout markViewBackground = (LinearLayout)markView.findViewById(R.id.anyfather_marker_linearlayout);
									markViewBackground.setBackgroundResource(R.drawable.shape_roundedrectangle_grey_hollowframe);
									
									String mark = projectMarkList.get(j);
									if(mark != null && !mark.isEmpty()){
										TextView markTextView = (TextView)markView.findViewById(R.id.anyfather_marker_textivew);
										markTextView.setText(mark);
										markTextView.setTextColor(0xff8f8f8f);
									}
									
									projectMarkListLinearLayout.addView(markView, params);
								}
							}
													
							ImageView projectImgImageView = (ImageView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_imageview_projectpicture);
							projectImageViewList.add(projectImgImageView);
							
							ImageView checkBoxImageView = (ImageView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_imageview_choose);
							checkboxImageViewList.add(checkBoxImageView);
							
							// The listener gets the shared checkbox list, this row's index i in
							// projectList and the project it shows.
							OnClickListener_ProjectListItem projectListItemListener = new OnClickListener_ProjectListItem(checkboxImageViewList, i, currentProject);
							childView.setOnClickListener(projectListItemListener);
							linearLayout.addView(childView);
							
							View underlineView = inflater.inflate(R.layout.anyfather_underline, linearLayout, false);
							linearLayout.addView(underlineView);
						}
					}
					
					
					// Same construction as the loop body, for the last project, but without the
					// null check and with no underline after it.
					Project currentProject = projectList.get(projectList.size()-1);
					View childView = inflater.inflate(R.layout.anyfather_projectlist_item_withcheckbox, linearLayout, false);
					
					String projectName = currentProject.getName();
					if(projectName != null){
						TextView projectNameTextView = (TextView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_textview_projectname);
						projectNameTextView.setText(projectName);
					}
					String projectDuration = currentProject.getDuration();
					if(projectDuration != null){
						TextView projectDurationTextView = (TextView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_textview_duration);
						projectDurationTextView.setText(projectDuration + "分钟");
					}
					
					String projectPrice = currentProject.getPrice();
					if(projectPrice != null){
						TextView projectPriceTextView = (TextView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_textview_price);
						projectPriceTextView.setText(projectPrice + "元");
					}
					
					List<String> projectMarkList = currentProject.getMarkersList();
					if(projectMarkList != null && !projectMarkList.isEmpty()){
						LinearLayout projectMarkListLinearLayout = (LinearLayout)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_linearlayout_markers);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.rightMargin = 5*dm.densityDpi/160;
						for(int j = 0; j < projectMarkList.size(); j++){
							View markView = inflater.inflate(R.layout.anyfather_marker, projectMarkListLinearLayout, false);
							
							LinearLayout markViewBackground = (LinearLayout)markView.findViewById(R.id.anyfather_marker_linearlayout);
							markViewBackground.setBackgroundResource(R.drawable.shape_roundedrectangle_grey_hollowframe);
							
							String mark = projectMarkList.get(j);
							if(mark != null && !mark.isEmpty()){
								TextView markTextView = (TextView)markView.findViewById(R.id.anyfather_marker_textivew);
								markTextView.setText(mark);
								markTextView.setTextColor(0xff8f8f8f);
							}
							
							projectMarkListLinearLayout.addView(markView, params);
						}
					}
					
					ImageView projectImgImageView = (ImageView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_imageview_projectpicture);
					projectImageViewList.add(projectImgImageView);
					
					ImageView checkBoxImageView = (ImageView)childView.findViewById(R.id.anyfather_projectlist_item_withcheckbox_imageview_choose);
					checkboxImageViewList.add(checkBoxImageView);
					
					// size()-1 is this last project's position in projectList.
					OnClickListener_ProjectListItem projectListItemListener = new OnClickListener_ProjectListItem(checkboxImageViewList, projectList.size()-1, currentProject);
					childView.setOnClickListener(projectListItemListener);
					linearLayout.addView(childView);
				}
				
				
				// 拉取图片
				List<String> filesAbsoluteNetworkPathList = new ArrayList<String>();
				// One path per project in projectList order; a missing path becomes an empty
				// string so positions still line up with the rows.
				for(int i = 0; i < projectList.size(); i++){
					String filesAbsoluteNetworkPath = projectList.get(i).getPictureAbsoluteNetworkPath();
					if(filesAbsoluteNetworkPath == null){
						filesAbsoluteNetworkPath = "";
					}
					filesAbsoluteNetworkPathList.add(filesAbsoluteNetworkPath);
				}
				// Files go to the activity's external cache directory, the same directory
				// DOWNLOADFILES_SUCCEED reads them back from.
				Runnable downloadFilesRunnable = new Runnable_DownloadFiles(uiHandler, DOWNLOADFILES_SUCCEED, DOWNLOADFILES_FAILED, filesAbsoluteNetworkPathList, getActivity().getExternalCacheDir().getPath());
				new Thread(downloadFilesRunnable).start();

				break;
				
			case DOWNLOADFILES_SUCCEED:
				// Taken as file names in the same order as the requested paths, so entry i belongs
				// to projectImageViewList entry i.
				List<String> fileNameList = (ArrayList<String>)msg.obj;
				if(fileNameList != null){
					for(int i = 0; i < fileNameList.size(); i++){
						try{
							File tempFile = new File(getActivity().getExternalCacheDir().getPath(), fileNameList.get(i));
							// A missing file is skipped, leaving that row's image view as
							// inflated.
							if(tempFile.exists()){
								try{
									FileInputStream fin = new FileInputStream(tempFile);
									try{
										// 按60dp见方缩放图片
										Bitmap tempBitmap = BitmapUtil.getReboundedBitmap(fin, 60*dm.densityDpi/160, 60*dm.densityDpi/160);
										ImageView tempImageView = projectImageViewList.get(i);
										tempImageView.setImageBitmap(tempBitmap);
									}finally{
										// Closed in finally so the stream is released even if
										// decoding or setting the bitmap throws.
										fin.close();
									}
								}catch(FileNotFoundException e){
									// A read error skips only this picture; the rest of the list
									// is still processed.
									continue;
								}catch(IOException e){
									continue;
								}
							}
						}catch(ArrayIndexOutOfBoundsException e){
							continue;
						}	
					}
				}
				
				break;
			}
		}
	};
	
	/**
	 * Public and argument-free because the system recreates fragments through this constructor;
	 * the id then comes from the restored arguments.
	 */
	public ProjectListFragment(){
		super();
	}
	
	/**
	 * massagistId is the query key for every page request. It is also kept in the arguments, so a
	 * fragment that the system creates again keeps it.
	 */
	public ProjectListFragment(String massagistId){
		super();
		this.massagistId = massagistId;
		Bundle arguments = new Bundle();
		arguments.putString("massagistId", massagistId);
		setArguments(arguments);
	}
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read from the arguments rather than the field, so a recreated instance, whose field was
		// never set, still gets the id.
		massagistId = getArguments().getString("massagistId");
		this.inflater = inflater;
		
		dm = new DisplayMetrics();
		// Needs the fragment attached, since getActivity() supplies the window.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		contentView = inflater.inflate(R.layout.mainpage_massagist_massagistdetail_fragment_projectlist, container, false);
		
		// New lists each time the view is created, so a new view does not reuse the rows or image
		// views of an earlier one.
		projectList = new ArrayList<Project>();
		projectImageViewList = new ArrayList<ImageView>();
		checkboxImageViewList = new ArrayList<ImageView>();
		
		// Each new view starts again from page 1.
		currentPage = 1;
		// First request; its result starts the paging chain in uiHandler.
		Runnable getProjectsByMassagistId = new Runnable_GetProjectsByMassagistId(uiHandler, GETPROJECTLIST_SUCCEED, GETPROJECTLIST_FAILED, massagistId, String.valueOf(currentPage));
		new Thread(getProjectsByMassagistId).start();
		
		return contentView;
	}
	
	/**
	 * Static, so one value is shared by every instance of this fragment.
	 */
	public static Project currentProject;
}
