package com.ellenia.animalsliberty.boycott.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.ellenia.animalsliberty.boycott.R;

public class HelpActivity extends Activity  {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// TODO: a method like the one below should affect all Activities, nothing should be rotated
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.help_view);		
		// This second layout replaces help_view; the WebView below is only found in about_view.
		setContentView(R.layout.about_view);
		((WebView)this.findViewById(R.id.about_text)).loadUrl("file:///android_asset/und_so_funktionierts.html");
	}
}
