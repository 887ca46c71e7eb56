/*
 * Shows a portrait-locked screen whose layout holds a WebView, and loads a bundled HTML page from
 * the app's assets folder into that WebView.
 */
package com.ellenia.animalsliberty.boycott.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.ellenia.animalsliberty.boycott.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.about_view);		
		((WebView)this.findViewById(R.id.about_text)).loadUrl("file:///android_asset/ueber_animals_liberty.html");

	}
}
