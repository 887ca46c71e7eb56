/*
 * Shows a splash screen while a background task prepares the app's data, then opens
 * NavigationActivity. On the first run, or when the installed version code is higher than the one
 * saved in this activity's preferences, the task copies the bundled database and product images
 * and records the new version. The task refreshes data on every launch, and the spinner appears
 * only if startup is still running after two seconds.
 */
package com.ellenia.animalsliberty.boycott;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.ellenia.animalsliberty.boycott.utils.DBoycottHelper;
import com.ellenia.animalsliberty.boycott.utils.DataUtils;

import java.util.Arrays;

public class Splash extends Activity {

    private static String TAG = "Splash";
    private int currentAppVersion;
    private int storedAppVersion;
    protected ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.splash_screen);

        spinner = (ProgressBar) this.findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);
        // Set before the background task starts calling DataUtils.
        DataUtils.setContext(getApplicationContext());

        try {
            currentAppVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, Arrays.toString(e.getStackTrace()));
            // With this fallback, a stored version of 0 still triggers seeding, but any stored
            // version of 1 or more skips it.
            currentAppVersion = 1;
        }

        // 0 means no version has been saved yet, which marks a first run.
        storedAppVersion = this.getPreferences(MODE_PRIVATE).getInt("APP_VERSION", 0);

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... objects) {
                // For example, stored 3 and current 4 reseeds, while stored 4 and current 4 skips
                // straight to the update.
                if (storedAppVersion == 0 || currentAppVersion > storedAppVersion) {
                    Log.d(TAG, "Version update from " + storedAppVersion + " to " + currentAppVersion + "; seeding initial assets...");
                    // first run or app version changed; copy initial data
                    DBoycottHelper.getInstance().copyDatabaseFromAsset();
                    DataUtils.getInstance().copyProductImagesToInternalStorage();
                    // Saved only after both copies, so the next launch of this version skips
                    // seeding.
                    Splash.this.getPreferences(MODE_PRIVATE).edit().putInt("APP_VERSION", currentAppVersion).commit();
                }

                DataUtils.getInstance().updateData();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                Intent nextIntent = new Intent(Splash.this, NavigationActivity.class);
                Splash.this.startActivity(nextIntent);
            }
        }.execute();

        Handler hand = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                spinner.setVisibility(View.VISIBLE);
            }
        };
        // Delays the spinner by 2000 ms so that fast startups never show it.
        hand.postDelayed(r, 2000);
    }

}
