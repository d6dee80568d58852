/*
 * Switches the warnings screen between its two tabs. The constructor reads the screen width and
 * looks up the views, so it must run after the activity's setContentView. Each click animates the
 * underline from the remembered position to the chosen tab's position and then records the new
 * one, so the next animation starts where this one ended.
 */
package com.selmetor.sangnabao.ui.center.warnings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.center.warnings.fragments.WarningTextFragment;

/**
 * One listener serves both tab labels. It slides the underline, recolours the labels and swaps
 * fragments in the shared frame layout. The tips fragment is created here on first use, or found
 * by its tag "2" when the activity is re-created; the disclaimer fragment arrives already added.
 */
public class OnClickListener_Label implements View.OnClickListener {

	private TextView noResponsibilityTextView;
	private TextView tipsBeforeOrderingTextView;

	private ImageView underlineImageView;
	/**
	 * Horizontal offset in pixels: 0 for the disclaimer tab, half the screen width for the tips
	 * tab.
	 */
	private int formerUnderLineLocation; // 下划线当前的位置，也是下划线的上一个位置

	private DisplayMetrics dm;

	private Animation underlineAnimation;

	private Fragment noResponsibilityFragment;
	private Fragment tipsBeforeOrderingFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;

	public OnClickListener_Label(Fragment noResponsibilityFragment, Activity currentActivity) {
		this.noResponsibilityFragment = noResponsibilityFragment;

		dm = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.i("测试", "屏幕宽度" + dm.widthPixels);
		underlineImageView = (ImageView)currentActivity.findViewById(R.id.center_warnings_imageview_underline);
		formerUnderLineLocation = 0; // 初始化下划线在免责声明标签处

		noResponsibilityTextView = (TextView) currentActivity.findViewById(R.id.center_warnings_textview_noresponsibility);
		tipsBeforeOrderingTextView = (TextView) currentActivity.findViewById(R.id.center_warnings_textview_tipsbeforeordering);

		fm = currentActivity.getFragmentManager();
		tipsBeforeOrderingFragment = fm.findFragmentByTag("2"); // 重建后恢复的预约须知fragment，首次打开时为null
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_warnings_textview_noresponsibility:
			underlineAnimation = null;
			// Moves from the last position back to 0, and fillAfter keeps the underline at the end
			// point instead of snapping back. On a 1080-pixel-wide screen, after the tips tab it
			// moves from 540 to 0, and a repeated tap moves from 0 to 0.
			underlineAnimation = new TranslateAnimation(
					formerUnderLineLocation, 0, 0, 0);
			underlineAnimation.setFillAfter(true);
			underlineAnimation.setDuration(300);
			underlineImageView.startAnimation(underlineAnimation);
			noResponsibilityTextView.setTextColor(0xffe59900);
			tipsBeforeOrderingTextView.setTextColor(0xff8f8f8f);
			formerUnderLineLocation = 0;
			Log.i("测试", "formerUnderLineLocation = "
					+ formerUnderLineLocation);

			// Both fragments are hidden before one is shown, so only the disclaimer is visible
			// whatever was showing before.
			ft = fm.beginTransaction();
			if (noResponsibilityFragment != null)
				ft.hide(noResponsibilityFragment);
			if (tipsBeforeOrderingFragment != null)
				ft.hide(tipsBeforeOrderingFragment);
			ft.show(noResponsibilityFragment);
			ft.commit();
			break;
		case R.id.center_warnings_textview_tipsbeforeordering:
			underlineAnimation = null;
			underlineAnimation = new TranslateAnimation(
					formerUnderLineLocation, dm.widthPixels / 2, 0, 0);
			underlineAnimation.setFillAfter(true);
			underlineAnimation.setDuration(300);
			underlineImageView.startAnimation(underlineAnimation);
			noResponsibilityTextView.setTextColor(0xff8f8f8f);
			tipsBeforeOrderingTextView.setTextColor(0xffe59900);
			formerUnderLineLocation = dm.widthPixels / 2;
			Log.i("测试", "formerUnderLineLocation = "
					+ formerUnderLineLocation);

			ft = fm.beginTransaction();
			if (noResponsibilityFragment != null)
				ft.hide(noResponsibilityFragment);
			if (tipsBeforeOrderingFragment != null)
				ft.hide(tipsBeforeOrderingFragment);
			// The first tap creates the tips fragment and adds it under tag "2" in the same frame
			// layout, where the add makes it visible. Later taps only show the kept instance, so
			// its view and state are reused.
			if (tipsBeforeOrderingFragment == null) {
				tipsBeforeOrderingFragment = new WarningTextFragment(2);
				ft.add(R.id.center_warnings_framelayout_fragments,
						tipsBeforeOrderingFragment, "2");
			} else
				ft.show(tipsBeforeOrderingFragment);
			ft.commit();
			break;
		}
	}
}
