/*
 * Hosts an orders screen with two tabs, each backed by a child fragment, plus an orange underline
 * bar that slides between the two labels. onCreateView measures the screen, builds the underline
 * bitmap and its two x positions, wires both labels to one click listener and selects tab 0.
 * selectItem hides both fragments, then adds or shows the chosen one in a single transaction and
 * animates the underline. It also starts a background thread that waits 100 ms and messages
 * labelHandler, which recolours the labels. Tab 0 is the dated fragment and tab 1 the consumed
 * fragment, shown under the paid label.
 */
package com.selmetor.sangnabao.ui.orders;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.orders.fragment.consumed.Orders_Fragment_Consumed;
import com.selmetor.sangnabao.ui.orders.fragment.dated.Orders_Fragment_Dated;

@SuppressLint("NewApi")
public class Orders extends Fragment {
	/**
	 * Plain holder of one order row's picture, names, cost, date, time and duration; it has
	 * getters and setters and no logic.
	 */
	public class ListViewItem {
		private Bitmap projectpic;
		private String projectName;
		private String storeName;
		private String massagistName;

		public Bitmap getProjectpic() {
			return projectpic;
		}

		public void setProjectpic(Bitmap projectpic) {
			this.projectpic = projectpic;
		}

		public String getProjectName() {
			return projectName;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public String getStoreName() {
			return storeName;
		}

		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}

		public String getMassagistName() {
			return massagistName;
		}

		public void setMassagistName(String massagistName) {
			this.massagistName = massagistName;
		}

		private int cost;
		private int month;
		private int day;
		private int hour;
		private int minuate;
		private int duration;

		public int getCost() {
			return cost;
		}

		public void setCost(int cost) {
			this.cost = cost;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public int getHour() {
			return hour;
		}

		public void setHour(int hour) {
			this.hour = hour;
		}

		public int getMinuate() {
			return minuate;
		}

		public void setMinuate(int minuate) {
			this.minuate = minuate;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

	}

	private FragmentManager fm;
	private FragmentTransaction ft;

	private TextView paid;
	private TextView dated;

	private Orders_Fragment_Consumed paidFragment;
	private Orders_Fragment_Dated datedFragment;

	/**
	 * what 0 turns the dated label orange and the paid label grey, and what 1 does the reverse;
	 * other codes are ignored. The no-argument Handler is bound to the Looper of the thread that
	 * builds the fragment, so the worker threads' messages are handled there, not on their own
	 * threads.
	 */
	private Handler labelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dated.setTextColor(0xffe59900);
				paid.setTextColor(0xff8f8f8f);
				break;
			case 1:
				dated.setTextColor(0xff8f8f8f);
				paid.setTextColor(0xffe59900);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Sleeps 100 ms, the same length as the underline animation set in selectItem, then asks
	 * labelHandler for code 1; the sleep runs on its own thread so the UI is not blocked.
	 */
	private Runnable selectPaid = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(100);
				labelHandler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	};
	private Runnable selectDated = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(100);
				labelHandler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View orders = inflater.inflate(R.layout.orders, container, false);
		// Only the three ints are kept, so the metrics object is dropped right after reading.
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDpi = dm.densityDpi;
		dm = null;
		fm = getActivity().getFragmentManager();
		// 横线
		underlineBitmap = Bitmap.createBitmap((screenWidth - 40 * screenDpi
				/ 160) / 2, 3 * screenDpi / 160, Bitmap.Config.ARGB_8888);
		// The bitmap is half of (screen width minus 40 dp) wide and 3 dp high, with dp = px * dpi
		// / 160 in integer maths; e.g. 1080 px at 480 dpi gives (1080 - 120) / 2 = 480 px by 9 px.
		// Filling it with one colour makes a solid bar.
		underlineBitmapCanvas = new Canvas(underlineBitmap);
		underlineBitmapCanvas.drawColor(0xffffa800);
		underline = (ImageView) orders
				.findViewById(R.id.orders_imageview_underline);
		underline.setImageBitmap(underlineBitmap);
		// 流式动画
		x0 = 0;
		// x0 is the underline's offset under the first label and x1 under the second: in the same
		// example x1 = 480 + 60 = 540.
		x1 = (screenWidth - 40 * screenDpi / 160) / 2 + 20 * screenDpi / 160;
		paid = (TextView) orders
				.findViewById(R.id.mainpage_orders_textview_paid);
		dated = (TextView) orders
				.findViewById(R.id.mainpage_orders_textview_dated);
		// This holds a resource id, not 0 or 1, so the first selectItem(0) matches neither
		// comparison and starts no animation; afterwards the field holds the last tab index.
		formerUnderlineIndex = R.id.mainpage_orders_textview_paid;
		paid.setOnClickListener(new TextViewClickListener());
		dated.setOnClickListener(new TextViewClickListener());
		selectItem(0);
		return orders;
	}

	private DisplayMetrics dm;
	private int screenWidth;
	private int screenHeight;
	private int screenDpi;
	// 动图
	private Bitmap underlineBitmap;
	private Canvas underlineBitmapCanvas;
	private ImageView underline;
	private float x0;
	private float x1;
	private Animation underlineAnimation;
	private int formerUnderlineIndex = -1;

	// 根据点击选择item
	public void selectItem(int i) {
		// Cleared first so an animation runs only when the tab actually changes; re-selecting the
		// current tab just re-shows its fragment and recolours the labels.
		underlineAnimation = null;
		// The hide, add or show steps all go into this one transaction, committed below;
		// hideAllFragment uses ft, so it must run after this line.
		ft = fm.beginTransaction();
		// 隐藏所有的fragment
		hideAllFragment();
		// /////////根据当前的点击显示要显示的fragment和图标///////////
		switch (i) {
		case 0:
			// 要的page为空
			if (datedFragment == null) {
				// Each fragment is created and added to the container only on its first selection;
				// later selections only show it.
				datedFragment = new Orders_Fragment_Dated();
				ft.add(R.id.mainpage_orders_layout_fragments, datedFragment);
			} else {
				ft.show(datedFragment);
			}

			// Slides from x1 back to x0 only when coming from tab 1.
			if (formerUnderlineIndex == 1) {
				underlineAnimation = new TranslateAnimation(x1, x0, 0, 0);
			}
			new Thread(selectDated).start();
			break;
		case 1:
			if (paidFragment == null) {
				paidFragment = new Orders_Fragment_Consumed();
				ft.add(R.id.mainpage_orders_layout_fragments, paidFragment);
			} else {
				ft.show(paidFragment);
			}

			if (formerUnderlineIndex == 0) {
				underlineAnimation = new TranslateAnimation(x0, x1, 0, 0);
			}
			new Thread(selectPaid).start();
			break;
		default:
			break;
		}
		ft.commit();
		// Recorded after the switch so the next call compares against this tab.
		formerUnderlineIndex = i;
		if (underlineAnimation != null) {
			// setFillAfter keeps the bar at its end position after the 100 ms animation; without
			// it the view snaps back to its layout position.
			underlineAnimation.setFillAfter(true);
			underlineAnimation.setDuration(100);
			underline.startAnimation(underlineAnimation);
		}
	}

	/**
	 * Works on the transaction opened in selectItem, so it must be called between beginTransaction
	 * and commit; fragments not yet created are skipped.
	 */
	public void hideAllFragment() {
		if (paidFragment != null) {
			ft.hide(paidFragment);
		}
		if (datedFragment != null) {
			ft.hide(datedFragment);
		}
	}

	/**
	 * The paid label selects tab 1; any other id, including the dated label, selects tab 0.
	 */
	private class TextViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View clickedView) {
			switch (clickedView.getId()) {
			case R.id.mainpage_orders_textview_paid:
				selectItem(1);
				break;

			default:
				selectItem(0);
				break;
			}
		}

	}
}
