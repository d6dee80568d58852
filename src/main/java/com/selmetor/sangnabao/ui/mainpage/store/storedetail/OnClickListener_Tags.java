/*
 * Switches the store detail screen between two tabs, backed by Fragment_MassagistList and
 * Fragment_ProjectList. The constructor creates both fragments for the store and adds them in one
 * transaction, leaving the project list hidden. onClick is shared by both tab TextViews: it slides
 * the underline under the chosen tab, recolours the two labels and shows that tab's fragment.
 * formerTagIndex holds the view id of the tab last chosen, so the slide and recolouring run only
 * when the tab actually changes.
 */
package com.selmetor.sangnabao.ui.mainpage.store.storedetail;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.fragment.Fragment_MassagistList;
import com.selmetor.sangnabao.ui.mainpage.store.storedetail.fragment.Fragment_ProjectList;

public class OnClickListener_Tags implements View.OnClickListener {

	/**
	 * Starts at the massagists tab id to match the constructor, which leaves fragmentMassagistList
	 * showing and the project list hidden.
	 */
	private int formerTagIndex = R.id.mainpage_store_storedetail_textview_massagists;
	private TextView massagists,projects;
	private ImageView underline;
	private Bitmap underlineBitmap;
	private Animation underlineAnimation;
	
	private FragmentTransaction ft;
	private FragmentManager fm;
	private Fragment_MassagistList fragmentMassagistList;
	private Fragment_ProjectList fragmentProjectList;
	
	private DisplayMetrics dm;
	
	/**
	 * storeId is passed only to the two fragment constructors. underlineBitmap supplies the
	 * underline width that sets the slide distance.
	 */
	public OnClickListener_Tags(String storeId,FragmentManager fm,TextView massagists,TextView projects,ImageView underline,Bitmap underlineBitmap,DisplayMetrics dm){
		this.massagists=massagists;
		this.projects=projects;
		this.underline=underline;
		this.underlineBitmap=underlineBitmap;
		this.dm=dm;
		
		fragmentProjectList = new Fragment_ProjectList(storeId);
		fragmentMassagistList = new Fragment_MassagistList(storeId);
		
		this.fm=fm;
		// Both fragments are added once, into the same container, in place of any that a
		// re-created screen restored there. Later clicks only hide and show them, never add or
		// remove them.
		ft = fm.beginTransaction();
		ft.replace(R.id.mainpage_store_storedetail_framelayout_fragments, fragmentProjectList);
		ft.add(R.id.mainpage_store_storedetail_framelayout_fragments, fragmentMassagistList);
		ft.hide(fragmentProjectList);
		ft.commit();
		
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on any other view match no case and do nothing.
		switch(v.getId()){
		case R.id.mainpage_store_storedetail_textview_massagists:
			if(formerTagIndex==R.id.mainpage_store_storedetail_textview_projects){
				underlineAnimation=null;
				// Slides from the projects offset (x = underline width plus 20dp) back to 0.
				// setFillAfter keeps the end position, because the animation does not move the
				// view's layout.
				underlineAnimation=new TranslateAnimation(underlineBitmap.getWidth()+20*dm.densityDpi/DisplayMetrics.DENSITY_MEDIUM,0,0,0);
				underlineAnimation.setFillAfter(true);
				underlineAnimation.setDuration(100);
				underline.startAnimation(underlineAnimation);
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				
				// The chosen tab turns orange and the other tab gray.
				massagists.setTextColor(0xffe59900);
				projects.setTextColor(0xff8f8f8f);
				
				formerTagIndex=R.id.mainpage_store_storedetail_textview_massagists;
			}
			// Hiding both fragments and then showing one leaves exactly the chosen fragment
			// visible, whatever state they were in. This also runs when the tab was already
			// selected.
			ft=fm.beginTransaction();
			ft.hide(fragmentMassagistList);
			ft.hide(fragmentProjectList);
			ft.show(fragmentMassagistList);
			ft.commit();
			break;
		case R.id.mainpage_store_storedetail_textview_projects:
			if(formerTagIndex==R.id.mainpage_store_storedetail_textview_massagists){
				underlineAnimation=null;
				// Mirrors the massagists case and slides from 0 out to the offset. For a 480 px
				// wide screen at 240 dpi, the underline is 210 px wide and 20*240/160 = 30 in
				// integer arithmetic, so it moves 240 px.
				underlineAnimation=new TranslateAnimation(0,underlineBitmap.getWidth()+20*dm.densityDpi/DisplayMetrics.DENSITY_MEDIUM,0,0);
				
				underlineAnimation.setFillAfter(true);
				underlineAnimation.setDuration(100);
				underline.startAnimation(underlineAnimation);
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){
				}
				massagists.setTextColor(0xff8f8f8f);
				projects.setTextColor(0xffe59900);
				
				formerTagIndex = R.id.mainpage_store_storedetail_textview_projects;
			}
			ft=fm.beginTransaction();
			ft.hide(fragmentMassagistList);
			ft.hide(fragmentProjectList);
			ft.show(fragmentProjectList);
			ft.commit();
			break;
		}
	}

}
