/*
 * Builds a multi-item booking: one store, then per row a project and a massagist, sharing one date
 * and time taken from the pickers, and submits it. onCreate sets up the pickers and listeners,
 * adds the first row and pre-fills it from the intent extras. The selection screens report back
 * through onActivityResult, keyed by the request codes, which writes into the static orderList and
 * into the matching row view. The same row index addresses both orderList and the children of
 * linearlayoutItems, so the two must stay in step. Submission results reach uiHandler, which opens
 * ConfirmOrder once the response yields an order id and a total amount.
 */
package com.selmetor.sangnabao.ui.mainpage.modifyorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.httputil.HttpStringUtil;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.jsonutil.JsonUtil;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;
import com.selmetor.sangnabao.ui.mainpage.modifyorder.confirmorder.ConfirmOrder;
import com.selmetor.sangnabao.ui.orders.fragment.Order;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOrder extends Activity {
	//需要传递到确定订单页面的数据
	public static List<Order> orderList ;
	private String projectId ;
	private String projectName ;
	private String projectPrice ;
	private String projectDuration;
	/**
	 * Static like orderList, so onCreate and the store branch of onActivityResult each overwrite
	 * it for every holder of the class.
	 */
	public static String storeId ;
	public  static String storeName ;
	private String massagistId ;
	private String massagistImgAbsoluteNetworkPath ;
	/**
	 * Optional preset time as strings with a 1-based month; used only to move the pickers in
	 * onCreate, never read again.
	 */
	private String year;
	private String month;
	private String day;
	private String hour;
	private String minuate ;
	/**
	 * Message codes handed to OnClickListener_ConfirmOrder with uiHandler; handleMessage switches
	 * on msg.what against them.
	 */
	private final int UPLOADORDER_SUCCEED = 0 ;
	private final int UPLOADORDER_FAILED = 1 ;
	/**
	 * Request codes given to the selection listeners; onActivityResult matches requestCode against
	 * the same values.
	 */
	private final int REQUESTESTORENAME = 200 ;
	private final int SETPROJECT = 300 ;
	private final int SETMASSAGIST = 500 ;
		
	private TextView deleteItem ;
	private TextView addItem ;
	/**
	 * Holds one row view per order; child i shows orderList item i.
	 */
	private LinearLayout linearlayoutItems ;
	
	private TimePicker timePicker ;
	private DatePicker datePicker ;

	/**
	 * Filled in onCreate before any resize or avatar decode, since both compute pixel sizes from
	 * it.
	 */
	private DisplayMetrics dm ;
	
	private ImageView turnback ;
	
	/**
	 * Runs on the thread that created the activity, so it can touch the pickers and start
	 * ConfirmOrder directly.
	 */
	Handler uiHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case UPLOADORDER_SUCCEED:
				Log.i("测试", "*******上传订单成功") ;
				String responseContent = (String) msg.obj ;
				if(!JsonUtil.getJSONObjectErrno(responseContent).equals("0")){
					String orderId = null ;
					String totalPrice = null ;
					JSONObject jsonObjectData = JsonUtil.getJSONObjectData(responseContent);
					try {
						orderId = jsonObjectData.getString("orderId") ;
					} catch (JSONException e) {
					}
					try {
						totalPrice = jsonObjectData.getString("totalAmount") ;
					} catch (JSONException e) {
					}
					// A missing key leaves the value null through the swallowed JSONException, so
					// this one check covers absent and empty fields alike.
					if(orderId == null || orderId.isEmpty() || totalPrice == null || totalPrice.isEmpty()){
						Toast.makeText(ModifyOrder.this, "获取订单信息失败", Toast.LENGTH_LONG).show() ;
						return ;
					}
					//格式化所要显示的时间
					int year = datePicker.getYear() ;
					int month = datePicker.getMonth() + 1;
					int day = datePicker.getDayOfMonth() ;
					int hour = timePicker.getCurrentHour() ;
					// These feed a display string padded with spaces to width 2: March 7 at 9:05
					// gives " 3- 7  9: 5".
					int minute = timePicker.getCurrentMinute() ;
					//小于10时以空格补足两位
					String orderListCreateTime = String.format("%2d", month)+"-"+String.format("%2d", day)+" "+String.format("%2d", hour) +":"+ String.format("%2d", minute) ;
					
					Intent goToConfirOrderIntent = new Intent(ModifyOrder.this , ConfirmOrder.class);
					goToConfirOrderIntent.putExtra("orderListCreateTime", orderListCreateTime) ;
					goToConfirOrderIntent.putExtra("orderId", orderId) ;
					goToConfirOrderIntent.putExtra("totalPrice", totalPrice) ;
					startActivity(goToConfirOrderIntent) ;
				}else{//订单提交失败
					// If errmsg cannot be read, the RuntimeException path still shows a generic
					// failure toast.
					String errmsg = null ;
					try{
						errmsg = JsonUtil.getJSONObjectErrmsg(responseContent) ;
						Toast.makeText(ModifyOrder.this, "订单提交失败（"+errmsg+"）", Toast.LENGTH_LONG).show() ;
					}catch(RuntimeException e){
						Toast.makeText(ModifyOrder.this, "订单提交失败（未知错误）", Toast.LENGTH_LONG).show() ;
					}
				}
				break ;
			// A failed upload only logs; the user gets no toast here.
			case UPLOADORDER_FAILED:
				Log.i("测试", "*******上传订单失败") ;
				break ;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置布局文件
		setContentView(R.layout.mainpage_modifyorder);
		//获取屏幕参数
		dm = new DisplayMetrics() ;
		// Must run before resizePikcer and the avatar decode, which read widthPixels and
		// densityDpi.
		getWindowManager().getDefaultDisplay().getMetrics(dm) ;
		//设置时间选择器
		datePicker = (DatePicker) findViewById(R.id.confirmingorder_datepicker_date);
		timePicker = (TimePicker) findViewById(R.id.confirmingorder_timepicker_time);
		// Hiding the calendar view leaves the spinner layout whose NumberPicker children
		// resizePikcer searches for.
		datePicker.setCalendarViewShown(false) ;
		timePicker.setIs24HourView(true) ;
		
		Calendar now = Calendar.getInstance() ;
		now.getTime() ;

		// Starts both pickers at the current date and time; the extras below may override them.
		datePicker.init(now.get(Calendar.YEAR) , now.get(Calendar.MONTH) , now.get(Calendar.DAY_OF_MONTH) , new OnDateChangedListener_DatePicker(this) ) ;
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener_TimePicker(this));

		// Shrinks each NumberPicker inside the two pickers to fit the screen width.
		resizePikcer(datePicker) ;
		resizePikcer(timePicker) ;
		
		// A fresh list on every creation, replacing whatever the static field held before.
		orderList = new ArrayList<Order>() ;
		Intent intent = getIntent() ;
		if(intent != null){
			Bundle bundle = intent.getExtras() ;
			if(bundle != null){
				storeId = bundle.getString("storeId") ;
				storeName = bundle.getString("storeName") ;
				projectId = bundle.getString("projectId") ;
				projectName = bundle.getString("projectName") ;
				projectPrice = bundle.getString("projectPrice") ;
				projectDuration = bundle.getString("projectDuration") ;
				massagistId = bundle.getString("massagistId") ;
				massagistImgAbsoluteNetworkPath = bundle.getString("massagistImgAbsoluteNetworkPath") ;
				year = bundle.getString("year") ;
				month = bundle.getString("month") ;
				day = bundle.getString("day") ;
				hour = bundle.getString("hour") ;
				minuate = bundle.getString("minuate") ;
			}
		}
		//得到订单下单的时间，用于复选的时候设置时间显示
		if(year != null && !year.isEmpty()
		&& month != null && !month.isEmpty()
		&& day != null && !day.isEmpty()
		&& hour != null && !hour.isEmpty()
		&& minuate != null && !minuate.isEmpty()){
			//将时间参数转为int
			int y = Integer.parseInt(year);
			// Extras carry a 1-based month while DatePicker expects 0-based, so "5" becomes 4. Any
			// non-numeric value makes parseInt throw.
			int m = Integer.parseInt(month)-1;
			int d = Integer.parseInt(day);
			Log.i("测试" , "当前的时间:"+year+"年"+month+"月"+day+"日");
			datePicker.updateDate(y, m, d);
			int h = Integer.parseInt(hour) ;
			int mi = Integer.parseInt(minuate) ;
			timePicker.setCurrentHour(h);
			timePicker.setCurrentMinute(mi);
		}
		
		linearlayoutItems = (LinearLayout) findViewById(R.id.confirmingorder_linearlayout_items);
		
		//添加订单"+"按钮
		addItem = (TextView) findViewById(R.id.mainpage_store_confirmingorder_textview_additem) ;
		// The add listener gets the request codes and pickers so rows it adds can launch the same
		// project and massagist screens.
		addItem.setOnClickListener(new OnClickListener_AddItem(this, linearlayoutItems , SETPROJECT , SETMASSAGIST , datePicker , timePicker)) ;
		//删除订单"-"按钮
		deleteItem = (TextView) findViewById(R.id.mainpage_store_confirmingorder_textview_deleteitem) ;
		deleteItem.setOnClickListener(new OnClickListener_DeleteItem(this, linearlayoutItems)) ;
		//设置返回按钮点击事件（点击后，返回上一界面）
		turnback = (ImageView) findViewById(R.id.mainpage_store_confirmingorder_imageview_turnback) ;
		turnback.setOnClickListener(new OnClickListener_AllActivityTurnBack(this)) ;
		//获得系统时间
		Calendar c = Calendar.getInstance();
		TextView textview_orderListCreateTime = (TextView) findViewById(R.id.mainpage_store_confirmingorder_textview_currenttime) ;
		// For example, 2 p.m. on 5 March 2024 shows as 2024年03月05日   14:00.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
		String mydate2=sdf.format(c.getTime());
		textview_orderListCreateTime.setText(mydate2) ;

		
		//设置选择门店点击事件
		RelativeLayout relativelayout_choosestore = (RelativeLayout) findViewById(R.id.mainpage_modifyorder_relativelayout_choosestore) ;
		// Its result comes back under REQUESTESTORENAME.
		OnClickListener_SelectStore onClickListener_SelectStore = new OnClickListener_SelectStore(this, REQUESTESTORENAME);
		relativelayout_choosestore.setOnClickListener(onClickListener_SelectStore) ;
		
		
		//设置提交按钮的点击事件
		OnClickListener_ConfirmOrder onClickListener_ConfirmOrder =new OnClickListener_ConfirmOrder(this , uiHandler, UPLOADORDER_SUCCEED, UPLOADORDER_FAILED) ;
		// The listener receives uiHandler and both message codes; the upload outcome comes back
		// through handleMessage.
		LinearLayout linearlayout_pay = (LinearLayout) findViewById(R.id.mainpage_modifyorder_linearlayout_paynow) ;
		linearlayout_pay.setOnClickListener(onClickListener_ConfirmOrder) ;
		
		// The first Order is added before the first row so both sit at index 0.
		orderList.add(new Order()) ;
		//添加订单VIew，一开始只有一个item
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		//获取将要添加到linearlayout_item中的订单view
		View view_child = mInflater.inflate(R.layout.anyfather_confirmingorder_item, linearlayoutItems , false);	
		//将订单view设置到linearlayout_item中
		linearlayoutItems.addView(view_child);
		//父视图所在的位置
		int fatherViewIndex = linearlayoutItems.getChildCount() -1 ;
		//设置选择项目点击事件
		RelativeLayout relativeLayout_chooseproject = (RelativeLayout) view_child.findViewById(R.id.anyfather_confirmingorder_item_relativelayout_chooseproject) ;
		// fatherViewIndex is 0 here because this row is the only child; it is handed to the
		// listener and returned with the result.
		OnClickListener_SelectProject onClickListener_SelectProject = new OnClickListener_SelectProject(this, fatherViewIndex, SETPROJECT) ;
		relativeLayout_chooseproject.setOnClickListener(onClickListener_SelectProject) ;
		//设置选择按摩师点击事件
		RelativeLayout relativeLayout_choosemassagist = (RelativeLayout) view_child.findViewById(R.id.anyfather_confirmingorder_item_relativelayout_choosemassagist) ;
		OnClickListener_SelectMassagist onClickListener_SelectMassagist = new OnClickListener_SelectMassagist(ModifyOrder.this, fatherViewIndex, SETMASSAGIST, datePicker , timePicker) ;
		relativeLayout_choosemassagist.setOnClickListener(onClickListener_SelectMassagist) ;
		
		//设置门店名（如果门店名存在且不为空）
		if(storeId != null && !storeId.isEmpty() && storeName != null && !storeName.isEmpty()){
			TextView textview_storename = (TextView) findViewById(R.id.mainpage_store_confirmingorder_textview_storename) ;
			textview_storename.setText(storeName) ;
		}
		
		//设置项目名 & 总价格（如果项目名ID存在且不为空）
		if(projectId != null && !projectId.isEmpty()&& projectName != null && !projectName.isEmpty() && projectPrice != null && !projectPrice.isEmpty()){
			orderList.get(0).setProjectId(projectId) ;
			orderList.get(0).setProjectName(projectName);
			orderList.get(0).setProjectPrice(projectPrice);
			
			int year = datePicker.getYear() ;
			int month = datePicker.getMonth() + 1;
			int day = datePicker.getDayOfMonth() ;
			int hour = timePicker.getCurrentHour() ;
			int minute = timePicker.getCurrentMinute() ;
			Log.i("测试", "------滚轴时间"+year+"年"+month+"月"+day+"日"+" "+hour+":"+minute) ;
			
			Date dateStart = new Date() ;
			// Setting the day to 1 first stops a rollover: on the 31st, moving to a 30-day month
			// would otherwise spill into the next month.
			dateStart.setDate(1) ;
			dateStart.setYear(year);
			dateStart.setMonth(month-1) ;
			dateStart.setDate(day) ;
			dateStart.setHours(hour) ;
			dateStart.setMinutes(minute) ;
			long startTimeMs = dateStart.getTime();//得到的是从1970.1.1日开始的毫秒数
			// Minutes to milliseconds: 90 gives 5,400,000, added to the start instant to get the
			// end.
			long timeOfDurationMs = Long.parseLong(projectDuration)*60*1000 ;
			long endTimeMs = startTimeMs + timeOfDurationMs ;
			Date dateEnd  = new Date() ;
			dateEnd.setTime(endTimeMs) ;
			
			// Fields are joined without zero padding, so minute 5 appears as "5" and seconds are
			// always 0.
			String orderStartTime = dateStart.getYear()+"-"+(dateStart.getMonth()+1)+"-"+dateStart.getDate()+" "+dateStart.getHours()+":"+dateStart.getMinutes()+":"+0;
			String orderEndTime = dateEnd.getYear()+"-"+(dateEnd.getMonth()+1)+"-"+dateEnd.getDate()+" "+dateEnd.getHours()+":"+dateEnd.getMinutes()+":"+0;
			orderList.get(0).setStartTime(orderStartTime);
			orderList.get(0).setEndTime(orderEndTime);


			TextView textview_choose_project ;
			textview_choose_project = (TextView) view_child.findViewById(R.id.anyfather_confirmingorder_item_textview_projectname);
			textview_choose_project.setText(projectName) ;
			
			TextView textview_currentPrice = (TextView) findViewById(R.id.mainpage_modifyorder_textview_totalprice) ;
			// The total shown is this single project's price, since only row 0 is filled at this
			// point.
			textview_currentPrice.setText(String.valueOf(projectPrice)+"元") ;
		}
		
		//设置所选的按摩师头像（如果按摩师ID和头像网络地址都存在且不为空，而且SD卡里存在按摩师头像，才能操作）
		if(massagistId != null && massagistImgAbsoluteNetworkPath != null && !massagistId.isEmpty() && !massagistImgAbsoluteNetworkPath.isEmpty()){
			orderList.get(0).setMassagistId(massagistId);
			orderList.get(0).setMassagistImgAbsoluteNetworkPath(massagistImgAbsoluteNetworkPath);

			//得到按摩师头像的下载网络地址之后，并不立即显示，只有当SD中存在此文件，才显示相应图片
			
			//根据网络地址，获取文件名
			String imgName = HttpStringUtil.getFileName(massagistImgAbsoluteNetworkPath) ;
			//获取文件保存在SD卡上的绝对地址
			String externalFilePath = getExternalCacheDir().getPath();
			//得到文件对象
			File imgFile = new File(externalFilePath, imgName) ;
			//判断SD卡上是否存在此文件
			if(imgFile.exists()){
				
				FileInputStream fin ;
				try {
					//将文件转化成输入流
					fin = new FileInputStream(imgFile);
					// Decodes at 60 dp square: at 480 dpi that is 480*60/160 = 180 pixels.
					Bitmap bitmap = BitmapUtil.getReboundedBitmap(fin, dm.densityDpi*60/160, dm.densityDpi*60/160) ;
					ImageView imgview_massagistImg = (ImageView) view_child.findViewById(R.id.anyfather_confirmingorder_item_imageview_massagistpicture) ;
					imgview_massagistImg.setImageBitmap(BitmapUtil.getRoundBitmap(bitmap)) ;
					fin.close() ;
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			}	
		}	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("测试", "requestCode = "+requestCode+"& resultCode = "+resultCode) ;
		switch(requestCode){
		// A new store empties every order and row but keeps their count, so rows and orderList
		// stay aligned.
		case REQUESTESTORENAME:
			if(data != null){
				Log.i("测试", "---------------获取返回的门店名 & 门店Id") ;
				int size;
				
				//清空orderList
				if(orderList != null){
					for(int i = 0 ; i < orderList.size() ; i++){
						orderList.get(i).clearAll();
					}
				}
				//清空布局文件
				size = linearlayoutItems.getChildCount() ;
				// Each row's project name is emptied and its avatar replaced with a 1x1 bitmap
				// from BitmapUtil.
				for(int i = 0 ; i < size ; i++){
					View view_child = linearlayoutItems.getChildAt(i);
					TextView textView_current = (TextView) view_child.findViewById(R.id.anyfather_confirmingorder_item_textview_projectname);
					textView_current.setText("") ;
					Bitmap bm = BitmapUtil.getPureColorBitmap(1, 1, 0xFFFFFF) ;
					ImageView imgview_massagistImg = (ImageView) view_child.findViewById(R.id.anyfather_confirmingorder_item_imageview_massagistpicture) ;
					imgview_massagistImg.setImageBitmap(bm) ;
				}
				//重置门店Id
				storeId = null ;
				// Overwritten straight from the result extras, so a missing key leaves it null.
				storeId = data.getExtras().getString("storeId") ;
				//重置门店名称
				storeName = null ;
				storeName = data.getExtras().getString("storeName");
				//设置门店名称显示
				if(storeName != null){
					TextView textview_storename = (TextView) findViewById(R.id.mainpage_store_confirmingorder_textview_storename) ;
					textview_storename.setText(storeName) ;
				}
				//恢复总价显示
				TextView textview_totalprice = (TextView) findViewById(R.id.mainpage_modifyorder_textview_totalprice);
				// The total goes back to zero because every project was just cleared.
				textview_totalprice.setText("0.0元");
			}
			break ;
		// A project result sets that row's project and times and drops its massagist.
		case SETPROJECT:
			Log.i("测试", "*************设置项目") ;
			//返回的Intent包含该View所在的位置
			if(data != null){
				//得到现在所在的ViewIndex
				String viewIndexString = data.getExtras().getString("fatherViewIndex") ;
				// The row index comes back as a string under "fatherViewIndex"; a missing or
				// non-numeric value makes parseInt throw.
				int viewIndex = Integer.parseInt(viewIndexString);
				//清空当前View的按摩师头像
				try{
					// The massagist is cleared first, so a changed project never keeps the earlier
					// choice.
					orderList.get(viewIndex).clearMassagist();
					View view_child = linearlayoutItems.getChildAt(viewIndex) ;
					Bitmap bm = BitmapUtil.getPureColorBitmap(1, 1 , 0xFFFFFF) ;
					ImageView imgview_massagistImg = (ImageView) view_child.findViewById(R.id.anyfather_confirmingorder_item_imageview_massagistpicture) ;
					imgview_massagistImg.setImageBitmap(bm) ;
				}catch(ArrayIndexOutOfBoundsException e){
					Log.i("测试", "数组越界异常") ;
					Toast.makeText(this, "数组越界异常，请关闭当前页面", Toast.LENGTH_LONG).show() ;
					break ;
				}	
				//获得项目名
				String projectName = data.getExtras().getString("projectName") ;
				//获得项目Id
				String projectId = data.getExtras().getString("projectId") ;
				//获得项目总价格
				String projectPrice = data.getExtras().getString("projectPrice") ;		
				
				int year = datePicker.getYear() ;
				int month = datePicker.getMonth() + 1;
				int day = datePicker.getDayOfMonth() ;
				int hour = timePicker.getCurrentHour() ;
				int minute = timePicker.getCurrentMinute() ;
				Log.i("测试", "------滚轴时间"+year+"年"+month+"月"+day+"日"+" "+hour+":"+minute) ;
				
				Date dateStart = new Date() ;
				dateStart.setDate(1) ;
				dateStart.setYear(year);
				dateStart.setMonth(month-1) ;
				dateStart.setDate(day) ;
				dateStart.setHours(hour) ;
				dateStart.setMinutes(minute) ;
				long startTimeMs = dateStart.getTime();//得到的是从1970.1.1日开始的毫秒数
				// The duration comes from the result extras, not from the field read in onCreate.
				long timeOfDurationMs = Long.parseLong(data.getExtras().getString("projectDuration"))*60*1000 ;
				long endTimeMs = startTimeMs + timeOfDurationMs;
				Date dateEnd = new Date() ;
				dateEnd.setTime(endTimeMs) ;
				Log.i("测试", "**************dateStartTime.toLocaleString() = "+dateStart.toLocaleString()+" & dateEndTime.toLocaleString() = "+dateEnd.toLocaleString()) ;
				
				String orderStartTime = dateStart.getYear()+"-"+(dateStart.getMonth()+1)+"-"+dateStart.getDate()+" "+dateStart.getHours()+":"+dateStart.getMinutes()+":"+0;
				String orderEndTime = dateEnd.getYear()+"-"+(dateEnd.getMonth()+1)+"-"+dateEnd.getDate()+" "+dateEnd.getHours()+":"+dateEnd.getMinutes()+":"+0;
				
				//设置当前的项目名 & Id & 价格 & 起止时间
				Log.i("测试", "获取项目名字 & 编号 & 价格");
				try{
					orderList.get(viewIndex).setProjectId(projectId);
					orderList.get(viewIndex).setProjectName(projectName);
					orderList.get(viewIndex).setProjectPrice(projectPrice);
					orderList.get(viewIndex).setStartTime(orderStartTime);
					orderList.get(viewIndex).setEndTime(orderEndTime);
				}catch(ArrayIndexOutOfBoundsException e){
					Log.i("测试", "数组越界异常") ;
					Toast.makeText(this, "数组越界异常，请关闭当前页面", Toast.LENGTH_LONG).show() ;
					break ;
				}
				//设置当前的项目名 （此项目名可能经过了更改）
				try{
					// The label is read back from the Order just updated, keeping the view equal
					// to the stored name.
					View view_child = linearlayoutItems.getChildAt(viewIndex) ;
					TextView textview_projectname = (TextView) view_child.findViewById(R.id.anyfather_confirmingorder_item_textview_projectname) ;
					textview_projectname.setText(orderList.get(viewIndex).getProjectName()) ;
				}catch(ArrayIndexOutOfBoundsException e){
					Log.i("测试", "数组越界异常") ;
					Toast.makeText(this, "数组越界异常，请关闭当前页面", Toast.LENGTH_LONG).show() ;
					break ;
				}
				//设置当前的总价格
				if(orderList != null && !orderList.isEmpty()){
					double totalPrice = 0 ;
					for(int i = 0 ; i < orderList.size() ; i++){
						if(orderList.get(i).getProjectPrice() == null || orderList.get(i).getProjectPrice().isEmpty()){
							continue ;
						}
						double currentPrice = Double.parseDouble(orderList.get(i).getProjectPrice()) ;
						totalPrice += currentPrice ;
					}
					// When the sum is 0 the label keeps its previous text.
					if(totalPrice > 0){
						TextView totalPriceTextview = (TextView) findViewById(R.id.mainpage_modifyorder_textview_totalprice);
						totalPriceTextview.setText(String.valueOf(totalPrice)+"元");
					}
				}
				Log.i("测试", "遍历设置总价格完成") ;
			}
			break ;
		// A massagist result stores the id and avatar path for that row.
		case SETMASSAGIST:
			Log.i("测试", "------技师设置完成") ;
			if(data != null){	
				//获得该View所在的index
				String viewIndexString = data.getExtras().getString("viewIndex") ;
				// This branch reads the row index under "viewIndex", while the project branch uses
				// "fatherViewIndex".
				int viewIndex = Integer.parseInt(viewIndexString);
				//获得技师Id
				String massagistId = data.getExtras().getString("massagistId") ;
				//获得技师头像的网络地址
				String massagistImgAbsoluteNetworkPath = data.getExtras().getString("massagistImgAbsoluteNetworkPath") ;
				Log.i("测试" , "currentMassagistId = "+massagistId + " & currentMassagistImgAbsoluteNetworkPath = "+massagistImgAbsoluteNetworkPath);
				try{
					orderList.get(viewIndex).setMassagistId(massagistId);
					orderList.get(viewIndex).setMassagistImgAbsoluteNetworkPath(massagistImgAbsoluteNetworkPath);
					// With no avatar path, the method returns after storing the id and skips the
					// image lookup.
					if(massagistImgAbsoluteNetworkPath == null){
						return ;
					}
				}catch(ArrayIndexOutOfBoundsException e){
					Log.i("测试", "数组越界异常") ;
					Toast.makeText(this, "数组越界异常，请关闭当前页面", Toast.LENGTH_LONG).show() ;
					break ;
				}
				//得到按摩师头像的下载网络地址之后，并不立即显示，只有当SD中存在此文件，才显示相应图片
	
				//根据网络地址，获取文件名
				String imgName = HttpStringUtil.getFileName(massagistImgAbsoluteNetworkPath) ;
				//获取文件保存在SD卡上的绝对地址
				String externalFilePath = getExternalCacheDir().getPath();
				//得到文件对象
				File imgFile = new File(externalFilePath, imgName) ;
				//判断SD卡上是否存在此文件
				if(imgFile.exists()){
					FileInputStream fin ;
					try {
						//将文件转化成输入流
						fin = new FileInputStream(imgFile);
						// Same 60 dp decode as in onCreate, then rounded by BitmapUtil before
						// display.
						Bitmap bitmap = BitmapUtil.getReboundedBitmap(fin, dm.densityDpi*60/160, dm.densityDpi*60/160) ;
						View view_child = linearlayoutItems.getChildAt(viewIndex) ;
						ImageView imgview_massagistImg = (ImageView) view_child.findViewById(R.id.anyfather_confirmingorder_item_imageview_massagistpicture) ;
						imgview_massagistImg.setImageBitmap(BitmapUtil.getRoundBitmap(bitmap)) ;
						fin.close() ;
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					}
				}
			}
			break ;
		default:
			break ;
		}
	}
	
	
	/**
	 * Applies resizeNumberPicker to every NumberPicker that findNumberPicker returns for this
	 * picker.
	 */
	private void resizePikcer(FrameLayout tp) {
		List<NumberPicker> npList = findNumberPicker(tp);
		for(NumberPicker np:npList){
			resizeNumberPicker(np);
		}
	}
	/*
	 * 得到viewGroup里面的numberpicker组件
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
		// Searches the direct children, descending only into LinearLayout children.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if(null != viewGroup){
			for(int i = 0;i<viewGroup.getChildCount();i++){
				child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker)child);
				} 
				else if(child instanceof LinearLayout){
					// The first nested LinearLayout that yields any NumberPicker ends the search,
					// and its list is returned alone.
					List<NumberPicker> result = findNumberPicker((ViewGroup)child);
					if(result.size()>0){
						return result;
					}
				}
			}
		}
		return npList;
	}

	/*
	 * 调整numberpicker大小
	 */
	private void resizeNumberPicker(NumberPicker np){
		// Each picker takes 5/35 of the screen width with 1/35 margins on both sides: 1080 px
		// gives 154 wide and 30 on each side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels*5/35, 
		            LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dm.widthPixels/35, 0, dm.widthPixels/35, 0);
		np.setLayoutParams(params);
	}
}
