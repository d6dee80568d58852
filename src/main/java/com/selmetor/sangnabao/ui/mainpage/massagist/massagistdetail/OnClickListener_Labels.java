/*
 * Switches between the three tabs of the massagist detail page. On a label click it slides the
 * underline under that label, recolors the labels and shows the matching fragment while hiding the
 * others. The project fragment arrives already added by the activity. The timetable and evaluation
 * fragments are created and added only on their first click, then reused. underlineFormerLocation
 * carries the underline's current offset from one click to the next, so each animation starts
 * where the last one ended.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.evaluation.EvaluationFragment;
import com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable.TimeTableFragment;

public class OnClickListener_Labels implements View.OnClickListener{
	private TextView projectListTextView;
	private TextView timeTableTextView;
	private TextView evaluationTextView;
	private ImageView underlineImageView;
	private Activity currentActivity;
	private DisplayMetrics dm;
	private Fragment projectFragment;
	private Fragment timetableFragment;
	private Fragment evaluationFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Animation underlineAnimation;
	/**
	 * Horizontal offset in pixels where the underline is currently drawn. It starts at 0 because
	 * the project tab is shown first.
	 */
	private int underlineFormerLocation = 0;
	private int underlineFirstLocation;
	private int underlineSecondLocation;
	private int underlineThirdLocation;
	
	public OnClickListener_Labels(Activity currentActivity,  Fragment projectFragment){
		this.currentActivity = currentActivity;
		this.projectFragment = projectFragment;
		this.dm = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		projectListTextView = (TextView)currentActivity.findViewById(R.id.mainpage_massagist_massagistdetail_textview_projects);
		timeTableTextView = (TextView)currentActivity.findViewById(R.id.mainpage_massagist_massagistdetail_textview_timetable);
		evaluationTextView = (TextView)currentActivity.findViewById(R.id.mainpage_massagist_massagistdetail_textview_evaluation);
		underlineImageView = (ImageView)currentActivity.findViewById(R.id.mainpage_massagist_massagistdetail_imageview_underline);
		// One tab per third of the screen width. For example, a 1080 px wide screen gives offsets
		// of 0, 360 and 720 px.
		underlineFirstLocation = 0;
		underlineSecondLocation = dm.widthPixels/3;
		underlineThirdLocation = dm.widthPixels*2/3;
		fm = currentActivity.getFragmentManager();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.mainpage_massagist_massagistdetail_textview_projects:
				underlineAnimation = null;
				// TranslateAnimation offsets are relative to the view's laid-out position, which
				// never moves. Animating from the stored former offset to the target therefore
				// slides the underline from where the last animation left it.
				underlineAnimation = new TranslateAnimation(underlineFormerLocation, underlineFirstLocation , 0.0f, 0.0f);
				underlineAnimation.setDuration(300);
				// fillAfter keeps the underline drawn at the end offset once the animation stops,
				// while the view's real position stays at the layout's start.
				underlineAnimation.setFillAfter(true);
				underlineImageView.startAnimation(underlineAnimation);
				underlineFormerLocation = underlineFirstLocation;
				try {
					// Pauses the calling thread for the animation's 300 ms before recoloring and
					// switching fragments. An interrupt just ends the pause early.
					Thread.sleep(300);
				} catch (InterruptedException e) {}
				// The selected label takes the underline's color and the others turn grey.
				projectListTextView.setTextColor(0xFFFFA800);
				timeTableTextView.setTextColor(0xFF8F8F8F);
				evaluationTextView.setTextColor(0xFF8F8F8F);
				
				ft = fm.beginTransaction();
				// Every existing fragment is hidden and then the chosen one is shown, all in one
				// transaction, so only one tab's content is visible after commit.
				ft.hide(projectFragment);
				if(timetableFragment != null){
					ft.hide(timetableFragment);
				}
				if(evaluationFragment != null){
					ft.hide(evaluationFragment);
				}
				//---显示项目
				ft.show(projectFragment);
				ft.commit();
				break;
			case R.id.mainpage_massagist_massagistdetail_textview_timetable:
				underlineAnimation = null;
				underlineAnimation = new TranslateAnimation(underlineFormerLocation, underlineSecondLocation , 0.0f, 0.0f);
				underlineAnimation.setDuration(300);
				underlineAnimation.setFillAfter(true);
				underlineImageView.startAnimation(underlineAnimation);
				underlineFormerLocation = underlineSecondLocation;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {}
				projectListTextView.setTextColor(0xFF8F8F8F);
				timeTableTextView.setTextColor(0xFFFFA800);
				evaluationTextView.setTextColor(0xFF8F8F8F);
				ft = fm.beginTransaction();
				ft.hide(projectFragment);
				if(timetableFragment != null){
					ft.hide(timetableFragment);
				}
				if(evaluationFragment != null){
					ft.hide(evaluationFragment);
				}
				// The first visit creates and adds the timetable fragment, which is visible on
				// add. Later visits show the kept instance, so its state survives tab switches.
				if(timetableFragment == null){
					timetableFragment = new TimeTableFragment();
					ft.add(R.id.mainpage_massagist_massagistdetail_framelayout_fragments,timetableFragment);
				}else{
					ft.show(timetableFragment);
				}
				ft.commit();
				break;
			case R.id.mainpage_massagist_massagistdetail_textview_evaluation:
				underlineAnimation = null;
				underlineAnimation = new TranslateAnimation(underlineFormerLocation, underlineThirdLocation , 0.0f, 0.0f);
				underlineAnimation.setDuration(300);
				underlineAnimation.setFillAfter(true);
				underlineImageView.startAnimation(underlineAnimation);
				underlineFormerLocation = underlineThirdLocation;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {}
				projectListTextView.setTextColor(0xFF8F8F8F);
				timeTableTextView.setTextColor(0xFF8F8F8F);
				evaluationTextView.setTextColor(0xFFFFA800);
				ft = fm.beginTransaction();
				ft.hide(projectFragment);
				if(timetableFragment != null){
					ft.hide(timetableFragment);
				}
				if(evaluationFragment != null){
					ft.hide(evaluationFragment);
				}
				// Same lazy creation as the timetable tab: built and added on the first click,
				// shown afterwards.
				if(evaluationFragment == null){
					evaluationFragment = new EvaluationFragment();
					ft.add(R.id.mainpage_massagist_massagistdetail_framelayout_fragments,evaluationFragment);
				}else{
					ft.show(evaluationFragment);
				}
				ft.commit();
				break;
		}
	}

}
