/*
 * Builds the settings screen and attaches a listener to each of its four controls: back, about,
 * clear cache and logout. Each listener gets this activity so it can finish it or start another
 * screen from it. Clear cache and logout act only while logged in.
 */
package com.selmetor.sangnabao.ui.center.set;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetor.sangnabao.R;
import com.selmetor.sangnabao.ui.OnClickListener_AllActivityOpenAnotherActivity;
import com.selmetor.sangnabao.ui.center.OnClickListener_Turnback;
import com.selmetor.sangnabao.ui.center.set.abouttesufu.AboutSelmeTor;

/**
 * 设置
 *
 */
public class Set extends Activity {

	private ImageView turnback;
	private RelativeLayout aboutSelmetor;
	private RelativeLayout clearCache;
	private TextView logout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because every findViewById below reads from it.
		setContentView(R.layout.center_set);

		turnback = (ImageView) findViewById(R.id.center_set_imageview_turnback);
		turnback.setOnClickListener(new OnClickListener_Turnback(Set.this));

		aboutSelmetor = (RelativeLayout) findViewById(R.id.center_set_relativelayout_abouttesufu);
		clearCache = (RelativeLayout) findViewById(R.id.center_set_relativelayout_clearcache);
		// When the cache is cleared, this listener finishes Set itself, not just the click
		// handler's view.
		clearCache.setOnClickListener(new OnClickListener_ClearCache(Set.this));
		logout = (TextView) findViewById(R.id.center_set_textview_logout);
		logout.setOnClickListener(new OnClickListener_Logout(Set.this));
		// The about row is looked up a second time here. The listener is attached through this
		// local reference, which points to the same view as aboutSelmetor.
		RelativeLayout aboutSelmeTorRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.center_set_relativelayout_abouttesufu);
		// Opens AboutSelmeTor on top of this screen.
		OnClickListener_AllActivityOpenAnotherActivity aboutSelmeTorOnClickListener = new OnClickListener_AllActivityOpenAnotherActivity(
				Set.this, AboutSelmeTor.class);
		aboutSelmeTorRelativeLayout.setOnClickListener(aboutSelmeTorOnClickListener);
	}

}
