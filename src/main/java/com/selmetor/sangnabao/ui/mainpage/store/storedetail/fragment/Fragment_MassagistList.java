/*
 * Loads a store's massagists page by page on background threads, then builds one row per massagist
 * and fills in their pictures. onCreateView starts Runnable_GetMassagistsByStoreId for page 1, and
 * uiHandler adds each successful page to massagistList and at once requests the next page, so the
 * failure message is what ends paging and triggers rendering. Rendering adds rows to the layout
 * and to massagistViewList in list order, then starts Runnable_DownloadMassagistPicture. Its reply
 * carries file names in that same order, so picture i goes to row i. All list and view state is
 * changed only inside uiHandler on the main thread.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storedetail.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.ui.mainpage.massagist.Massagist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Fragment_MassagistList extends Fragment
{
	private String storeId;
	private List<Massagist> massagistList;
	/**
	 * Page number sent with the next request; it starts at 1 and goes up by one after every
	 * successful page.
	 */
	private int currentPage = 1;
	private LayoutInflater inflater;
	private ViewGroup container;

	private DisplayMetrics dm;
	/**
	 * Message codes the fetch and download runnables send back to uiHandler; they only need to
	 * differ from each other within this handler.
	 */
	private final int GETMASSAGISTS_SUCCEED = -1;
	private final int GETMASSAGISTS_FAILED = -2;
	private final int TRYDOWNLOADIMGFINISHED = 0;
	
	private View massagistListView;
	
	private LinearLayout linearLayout;
	
	/**
	 * Row views in the same order as massagistList, kept so the picture reply can be matched to
	 * rows by index.
	 */
	private List<View> massagistViewList;
	
	public Fragment_MassagistList()
	{
	}
	
	/**
	 * The id also goes into the arguments Bundle because the framework recreates fragments through
	 * the no-argument constructor, which leaves the field unset; onCreateView reads it back from
	 * the arguments.
	 */
	public Fragment_MassagistList(String storeId)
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
		// Reads storeId from the arguments rather than the field, so a recreated fragment still
		// knows its store.
		storeId = getArguments().getString("storeId");
		// The inflater and container are kept because rows are inflated later inside uiHandler,
		// after this method has returned.
		this.inflater = inflater;
		this.container = container;
		// Screen density is read once for the dp-to-pixel conversions used for marker margins and
		// picture size.
		dm = new DisplayMetrics();
		 getActivity().getWindowManager()
		 .getDefaultDisplay().getMetrics(dm);
		
		massagistListView = inflater.inflate(R.layout.mainpage_store_storedetail_fragment_massagistlist, container, false);
		massagistViewList = new ArrayList<View>();
		
		massagistList = new ArrayList<Massagist>();
		Runnable_GetMassagistsByStoreId runnable_GetMassagistsByStoreId 
		= new Runnable_GetMassagistsByStoreId(storeId, String.valueOf(currentPage), uiHandler, GETMASSAGISTS_SUCCEED, GETMASSAGISTS_FAILED);
		// Only page 1 is requested here; the following pages are chained from uiHandler.
		new Thread(runnable_GetMassagistsByStoreId).start();
		
		return massagistListView;
	}
	
	Handler uiHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Messages that arrive after the fragment has left its activity are dropped, since the
			// handling below needs getActivity() for the cache path.
			if (getActivity() == null) { return; }
			switch (msg.what)
			{
				//获得了技师数组
				case GETMASSAGISTS_SUCCEED:
					ArrayList<Massagist> tempMassagistList = (ArrayList<Massagist>)msg.obj;
					//把本次获取到的技师列表插入到总的列表中
					for (int i = 0; i < tempMassagistList.size(); i++) {
						massagistList.add(tempMassagistList.get(i));
					}
					
					// Each success requests the next page right away, so pages keep loading until
					// a request reports failure.
					currentPage = currentPage + 1;
					Runnable_GetMassagistsByStoreId runnable_GetMassagistsByStoreId0 
					= new Runnable_GetMassagistsByStoreId(storeId, String.valueOf(currentPage), uiHandler, GETMASSAGISTS_SUCCEED, GETMASSAGISTS_FAILED);
					new Thread(runnable_GetMassagistsByStoreId0).start();
					break;
				case GETMASSAGISTS_FAILED:
					// When nothing was loaded, no rows are built, but the picture download below
					// is still started with the empty list.
					if ((null != massagistList) && !massagistList.isEmpty()) {
						linearLayout = (LinearLayout)massagistListView.findViewById(R.id
						.mainpage_store_storedetail_fragment_massagistlist_linearlayout);
						for (int i = 0; i < massagistList.size(); i++) {
							View tempMassagistView = inflater.inflate(R.layout.anyfather_massagistlist_item, container, false);
							
							TextView massagistNameTextView = (TextView)tempMassagistView.findViewById(R.id
							.anyfather_massagistlist_item_textview_name);
							massagistNameTextView.setText(massagistList.get(i).getName());
							((TextView)tempMassagistView.findViewById(R.id.anyfather_massagistlist_item_textview_age)).setText(massagistList.get(i).getAge());
							((TextView)tempMassagistView.findViewById(R.id.anyfather_massagistlist_item_textview_massagistlevel)).setText(massagistList.get(i).getLevel());
							
							ImageView massagistGenderImageView = (ImageView)tempMassagistView.findViewById(R.id
							.anyfather_massagistlist_item_imageview_gender);
							// A gender value of "0" shows the female icon; any other value shows
							// the male icon.
							if (massagistList.get(i).getGender().equals("0")) {
								massagistGenderImageView.setImageResource(R.drawable.icon_female);
							} else {
								massagistGenderImageView.setImageResource(R.drawable.icon_male);
							}
							
							//隐藏按钮组
							LinearLayout buttonLinearLayout = (LinearLayout)tempMassagistView.findViewById(R.id
							.anyfather_massagistlist_item_linearlayout_viewgroup);
							buttonLinearLayout.setVisibility(View.GONE);
								
								
							LinearLayout markersLinearLayout = (LinearLayout)tempMassagistView.findViewById(R.id
							.anyfather_massagistlist_item_linearlayout_marksgroup);
							for (int j = 0; j < massagistList.get(i).getMarkList().size(); j++) {
								View markerView = inflater.inflate(R.layout.anyfather_marker, container, false);
								LinearLayout markerBackground = (LinearLayout)markerView.findViewById(R.id
								.anyfather_marker_linearlayout);
								markerBackground.setBackgroundResource(R.drawable.shape_roundedrectangle_grey_hollowframe);
								TextView markerTextView = (TextView)markerView.findViewById(R.id
								.anyfather_marker_textivew);
								markerTextView.setText(massagistList.get(i).getMarkList().get(j));
									
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
								(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								// Converts 10 dp to pixels with integer math: at 480 dpi this is
								// 10*480/160 = 30 px, and at 120 dpi 1200/160 truncates to 7 px.
								params.rightMargin = 10 * dm.densityDpi/160;
								markersLinearLayout.addView(markerView, params);
							}
							
							// Stored at the same position as its massagist so the picture reply
							// can find the row.
							massagistViewList.add(tempMassagistView);
							linearLayout.addView(tempMassagistView);
						}
					}
					
						
					
					//去尝试下载图片
						
					//开启子线程尝试下载图片，成功后切换到主UI线程展示数据
					Runnable_DownloadMassagistPicture runnable_DownloadMassagistPicture 
					= new Runnable_DownloadMassagistPicture(getActivity(), 
					getActivity().getExternalCacheDir().getPath(), massagistList, uiHandler, TRYDOWNLOADIMGFINISHED);
					new Thread(runnable_DownloadMassagistPicture).start();
					
					break;
						
				case TRYDOWNLOADIMGFINISHED:
					List<String> projectPictureFileNameList = (ArrayList<String>)msg.obj;
					int indexLength;
					// Uses the smaller of the two sizes so that neither list is read past its end;
					// for example, 3 file names and 5 rows fill only the first 3 rows.
					if (projectPictureFileNameList.size() < massagistViewList.size()) {
						indexLength = projectPictureFileNameList.size();
					} else {
						indexLength = massagistViewList.size();
					}
					for (int i = 0; i < indexLength; i++) {
						File imgFile = new File(getActivity().getExternalCacheDir().getPath(),
								projectPictureFileNameList.get(i));
						// A row whose file cannot be opened or read keeps its current image, and
						// the loop goes on to the next row.
						try {
							FileInputStream fin = new FileInputStream(imgFile);
							// Decodes the file scaled to 60 dp square (180 px at 480 dpi), and the
							// result is passed through BitmapUtil.getRoundBitmap before it is
							// shown.
							Bitmap tempBitmap = BitmapUtil.getReboundedBitmap(fin, 60 * dm.densityDpi/160, 60 * dm.densityDpi/160);
							ImageView tempImageView
							= (ImageView)massagistViewList.get(i).findViewById(R.id.anyfather_massagistlist_item_imageview_massagistpic);
							tempImageView.setImageBitmap(BitmapUtil.getRoundBitmap(tempBitmap));
							fin.close();
						} catch (FileNotFoundException e) {
						} catch (IOException e) {
						}
					}
					break;
			}
		};
	};
}
