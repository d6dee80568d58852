/*
 * Handles taps on map markers. It finds the store whose coordinates equal the tapped marker's
 * position, turns that marker orange and every other store marker grey, and fills the bottom panel
 * with the store's name, rounded distance, introduction and picture. The two lists are the same
 * instances that the map screen keeps appending to, and index i in one must describe index i in
 * the other. The picture is read from the external cache directory when it is cached there;
 * otherwise a download thread reports back through uiHandler, which then loads the saved file.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.catchutil.ImgCache;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.ui.mainpage.store.Store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * 监听 store Marker 点击事件的类
 */
public class OnMarkerClickListener_StoreMarker implements TencentMap.OnMarkerClickListener
{
	/**
	 * Used for the external cache directory path and for building ImgCache.
	 */
	private Context context;

	/** 门店集合代号（实时更新，必须从 App 的 store map 类中拿到这个集合，才有后续的数据传递的必要性） */
	private List<Store> storeList;
	/** 门店标记集合代号（实时更新，必须从 App 的 store map 类中拿到这个集合，才有后续的数据传递的必要性） */
	private List<Marker> storeMarkerList;

	/** 底下 5 个是底下门店详情视图中的各个控件代号，用于门店标记被点击的时候更新 */
	private LinearLayout viewGroup;
	private ImageView storePicture;
	private TextView storeName;
	private TextView storeDistance;
	private TextView storeIntroduction;

	/**
	 * These two codes are handed to the download thread so that its result messages can be told
	 * apart. Because they are compile-time constants, they can serve as switch labels in
	 * uiHandler.
	 */
	private final int downloadImgFailed = -1;
	private final int downloadImgSucceed = -2;

	/** 有关子线程向该线程提供的 handler，用来更新图片显示 */
	Handler uiHandler = new Handler(){
		// The handler was created without an explicit Looper, so it runs on the thread that built
		// this listener, which lets it set the image view directly. On success, msg.obj carries
		// the file name, which is resolved against the same cache directory that the download
		// thread wrote to.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case downloadImgFailed:
					Log.i("测试", "下载图片失败");
					break;
				case downloadImgSucceed:
					Log.i("测试", "下载图片成功");
					String fileName = (String)msg.obj;
					File storePictureFile = new File(context.getExternalCacheDir().getPath(), fileName);
					// If the file is missing, the previously shown picture stays in place.
					if (storePictureFile.exists()==true)
					{
						try
						{
							//获取图像矩阵对象
							FileInputStream storePictureFIS = new FileInputStream(storePictureFile);
							Bitmap storePictureBitmap = BitmapUtil.getReboundedBitmap(storePictureFIS, 0.0f, 0.0f);
							storePicture.setImageBitmap(storePictureBitmap);
							storePictureFIS.close();
						} catch (FileNotFoundException e) { } catch (IOException e) { }
					}
					break;
			}
		}
	};

	public OnMarkerClickListener_StoreMarker(Context context, List<Store> storeList,
											 List<Marker> storeMarkerList, LinearLayout viewGroup,
	                                         ImageView storePicture, TextView storeName,
	                                         TextView storeDistance, TextView storeIntroduction)
	{
		super();
		this.context = context;
		this.storeList = storeList;
		this.storeMarkerList = storeMarkerList;
		this.viewGroup = viewGroup;
		this.storePicture = storePicture;
		this.storeName = storeName;
		this.storeDistance = storeDistance;
		this.storeIntroduction = storeIntroduction;
	}

	/**
	 * Returns false on every path, whether or not a store matched.
	 */
	@Override
	public boolean onMarkerClick(Marker clickedMarker)
	{
		//*************************
		//以下过程相当于回写父线程的数据
		//*************************
		if (storeMarkerList!=null && storeMarkerList.isEmpty()==false)
		{
			// The lookup below uses storeMarkerList index i as the marker of storeList entry i.
			// When the sizes differ, nothing is repainted and only a log line is written.
			if (storeMarkerList.size()==storeList.size())
			{
				//获取被点击 Marker 的地理位置
				LatLng currentLatLng = clickedMarker.getPosition();
				double currentLatitude = currentLatLng.getLatitude();
				double currentLongitude = currentLatLng.getLongitude();

				//*********************************
				//判断被点击的marker是否为门店类型
				//*********************************
				boolean isStoreMarkerClicked = false;
				// Store coordinates are compared with the marker position by exact double
				// equality. A marker that equals no store, for example the current-position
				// marker, returns false without touching colours or the panel.
				for(int i=0; i<storeList.size(); i++)
				{
					double latitude = Double.parseDouble(storeList.get(i).getLatitude());
					double longitude = Double.parseDouble(storeList.get(i).getLongitude());
					if (latitude==currentLatitude && longitude==currentLongitude)
					{
						isStoreMarkerClicked = true;
						break;
					}
				}

				if (isStoreMarkerClicked == true)
				{
					// This second pass repaints every store marker, orange for the match and grey
					// for the rest, so a highlight left by an earlier tap is cleared.
					for (int i=0; i<storeList.size(); i++)
					{
						double latitude = Double.parseDouble(storeList.get(i).getLatitude());
						double longitude = Double.parseDouble(storeList.get(i).getLongitude());
						//若为当前被点击的 Marker，则让"底下门店信息视图"呈现
						if (latitude==currentLatitude && longitude==currentLongitude)
						{
							//被点击的 Marker 更换另外一种颜色，其余的 Marker 换成灰色
							storeMarkerList.get(i).getMarkerView().setBackgroundResource(R.drawable.marker_orange);

							//将隐藏的"门店信息视图"的可见性设置为"可见"
							viewGroup.setVisibility(View.VISIBLE);

							//设置被点击门店的各个信息（包括取得数据 & 回传到控件上）
							//为视图设置标签
							viewGroup.setTag(storeList.get(i));
							//设置门店名称
							storeName.setText(storeList.get(i).getStoreName());
							//设置到门店距离
							double distance = Math.round(Double.parseDouble(storeList.get(i).getDistance())*100)/100.0;
							// The distance is rounded to two decimals. For example, "1.23456"
							// times 100 is 123.456, which rounds to 123, and 123 divided by 100.0
							// is 1.23, shown as "1.23km".
							storeDistance.setText(distance+"km");
							//设置门店介绍
							storeIntroduction.setText(storeList.get(i).getIntroduction());
							//设置门店背景图片，首先此线程需要检查本地是否缓存了有这张图片
							String fileName = HttpStringUtil.getFileName(storeList.get(i).getBackgroundImgPath());
							Log.i("测试", "要获取的文件名："+fileName);
							// ImgCache decides by file name whether the picture is already stored.
							// If it is, the picture is decoded on this thread with no download.
							ImgCache imgCache = new ImgCache(context);
							if (imgCache.isNetworkImgExistLocally(fileName) == true)
							{
								Log.i("测试", "文件本地存在");
								File storePictureFile = new File(context.getExternalCacheDir().getPath(), fileName);
								if (storePictureFile.exists() == true)
								{
									try
									{
										//获取图像矩阵对象
										FileInputStream storePictureFIS = new FileInputStream(storePictureFile);
										Bitmap storePictureBitmap = BitmapUtil.getReboundedBitmap(storePictureFIS, 0.0f, 0.0f);
										storePicture.setImageBitmap(storePictureBitmap);
										storePictureFIS.close();
									} catch (FileNotFoundException e) { } catch (IOException e) { }
								}
							}
							else
							{
								Log.i("测试", "文件本地不存在，则开启线程去获取");
								// The download is given the external cache directory that
								// uiHandler later reads from, together with this class's two
								// result codes.
								Runnable_DownloadStorePicture runnable_DownloadStorePicture
										= new Runnable_DownloadStorePicture(
												storeList.get(i).getBackgroundImgPath(),
												context.getExternalCacheDir().getPath(),
												uiHandler,
												downloadImgFailed,
												downloadImgSucceed);
								new Thread(runnable_DownloadStorePicture).start();
							}
						}
						else
							storeMarkerList.get(i).getMarkerView().setBackgroundResource(R.drawable.marker_grey);
					}
				}
				else
					return false;
			}
			else
				Log.i("测试", "传入的2个List长度不一，直接返回错误");
		}
		return false;
	}
}
