/*
 * Builds the warnings screen with two tabs over one frame layout. onCreate sizes the underline
 * bitmap from the display metrics and makes sure the disclaimer fragment exists. It then hands
 * that fragment to one OnClickListener_Label, shared by both labels, which does all later
 * switching.
 */
package com.selmetor.sangnabao.ui.center.warnings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.imgutil.BitmapUtil;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityTurnBack;
import com.selmetor.sangnabao.ui.center.warnings.fragments.WarningTextFragment;

/**
 * 温馨提示
 *
 */
public class Warnings extends Activity {
	
	
	private TextView noResponsibilityTextView;
	private TextView tipsBeforeOrderingTextView;
	
	private ImageView underlineImageView;
	private Bitmap underlineBitmap;
	private DisplayMetrics dm;

	private FragmentManager fm;
	private FragmentTransaction ft;
	
	private Fragment noResponsibilityFragment;  //免责声明fragment
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_warnings);
		
		dm = new DisplayMetrics();
        // These metrics size the underline: its width is half of the screen width minus 40 dp, and
        // its height is 2 dp, with dp converted as densityDpi / 160. At 1080 px and 480 dpi this
        // gives (1080 − 120) / 2 = 480 px wide and 480 × 2 / 160 = 6 px high.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ImageView turnbackImageView = (ImageView)this.findViewById(R.id.center_warnings_imageview_turnback) ;
        turnbackImageView.setOnClickListener(new OnClickListener_AllActivityTurnBack(this));	//设置返回监听
        

        //为underlineImageView设置下划线图片
        underlineBitmap = BitmapUtil.getPureColorBitmap(
        		(dm.widthPixels - dm.densityDpi * 40 / 160) / 2, 
        		dm.densityDpi * 2/ 160, 0xffffa800);
        underlineImageView = (ImageView) this.findViewById(R.id.center_warnings_imageview_underline);
        // The label listener later moves this view with translate animations; the bitmap only sets
        // its size and colour.
        underlineImageView.setImageBitmap(underlineBitmap);
        

        // The disclaimer fragment is added once here, or found by its tag "3" when the activity is
        // re-created, so the listener only hides and shows it. The listener must get this same
        // instance.
        fm = this.getFragmentManager();
        //初始化fragment,刚开始加载免责声明
        if(savedInstanceState == null){
        	noResponsibilityFragment = new WarningTextFragment(3);
        	ft = fm.beginTransaction();
        	ft.add(R.id.center_warnings_framelayout_fragments, noResponsibilityFragment, "3");
        	ft.commit();
        }else{
        	noResponsibilityFragment = fm.findFragmentByTag("3");	//重建时使用恢复的免责声明fragment
        }
        // Built after setContentView and after the fragment is chosen, because the constructor
        // looks up the labels, the underline and the tips fragment by tag.
        OnClickListener_Label labelOnClickListener = 
        	new OnClickListener_Label(
        		  noResponsibilityFragment,  	//免责声明fragment
        		  this);						//当前activity
        noResponsibilityTextView = (TextView) this.findViewById(R.id.center_warnings_textview_noresponsibility);
        tipsBeforeOrderingTextView = (TextView) this.findViewById(R.id.center_warnings_textview_tipsbeforeordering);
        // Both labels share one listener, so the underline position and the fragment references
        // are kept in one place.
        noResponsibilityTextView.setOnClickListener(labelOnClickListener);
        tipsBeforeOrderingTextView.setOnClickListener(labelOnClickListener);
        
	}
}
