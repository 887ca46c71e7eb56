/*
 * Checks the start path end to end. Each test begins with AppHost.startApp, which runs Splash
 * against the stub service and then opens NavigationActivity. The tests then check the seeded
 * database and its image files, that a second Splash run keeps changed data, the five tabs'
 * activities and labels, and the two asset pages of the about and help tabs.
 */
package com.ellenia.animalsliberty.boycott;

import static com.ellenia.animalsliberty.boycott.AppHost.showTab;
import static com.ellenia.animalsliberty.boycott.AppHost.startApp;
import static com.ellenia.animalsliberty.boycott.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellenia.animalsliberty.boycott.activities.AboutActivity;
import com.ellenia.animalsliberty.boycott.activities.BoycottSearchActivity;
import com.ellenia.animalsliberty.boycott.activities.CategorySearchActivity;
import com.ellenia.animalsliberty.boycott.activities.HelpActivity;
import com.ellenia.animalsliberty.boycott.activities.SearchActivity;
import com.ellenia.animalsliberty.boycott.utils.DBoycottHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashSeedsDatabaseAndImagesThenOpensNavigation() throws Exception {
        NavigationActivity navigation = startApp();
        Context context = RuntimeEnvironment.getApplication();

        // The database file must lie inside the app's own data directory.
        assertTrue(context.getDatabasePath("boycott.sqlite").getPath().startsWith(context.getDataDir().getPath()));
        // Products 1 to 9 must all exist after seeding, and each image file named in productImage
        // must exist in internal storage with at least one byte.
        Cursor cursor = DBoycottHelper.getInstance().getDatabase()
                .rawQuery("SELECT productImage FROM products WHERE productID <= 9", null);
        assertEquals(9, cursor.getCount());
        while (cursor.moveToNext()) {
            // The file name is the failure message, so a failing check names the missing image.
            assertTrue(cursor.getString(0), context.getFileStreamPath(cursor.getString(0)).length() > 0);
        }
        assertTrue(navigation.getTabHost().getTabWidget().getTabCount() > 0);
    }

    @Test
    public void aSecondLaunchOfTheSameVersionKeepsTheData() throws Exception {
        startApp();
        // Deleting row 1 marks the database. If the second Splash copied the bundled data again,
        // the row would return and the count below would be 1 instead of 0.
        DBoycottHelper.getInstance().rawUpdateRequest("DELETE FROM products WHERE productID = ?", new String[] {"1"});
        // Built without the launcher intent. The test waits only until Splash starts its next
        // activity, which means its start work is done.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Cursor cursor = DBoycottHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT productID FROM products WHERE productID = 1", null);
        assertEquals(0, cursor.getCount());
    }

    @Test
    public void fiveTabsStartTheirActivitiesAndATagDescriptionOpensHelp() throws Exception {
        NavigationActivity navigation = startApp();
        Class<?>[] activities = {SearchActivity.class, CategorySearchActivity.class,
                BoycottSearchActivity.class, AboutActivity.class, HelpActivity.class};
        int[] labels = {R.string.nav_search, R.string.nav_cat, R.string.nav_boycott_search,
                R.string.nav_about, R.string.nav_help};
        // showTab selects each tab in turn so that its activity is created. Each label is read
        // from the indicator's title view and compared with the string resource that
        // NavigationActivity passes to addTab.
        for (int i = 0; i < 5; i++) {
            assertEquals(activities[i], showTab(navigation, i).getClass());
            TextView label = navigation.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
            assertEquals(navigation.getString(labels[i]), label.getText().toString());
        }

        Activity search = showTab(navigation, 0);
        // A click on this view of the search page must switch the shared TabHost to index 4 and
        // make HelpActivity the current child activity.
        search.findViewById(R.id.textView_yellow).performClick();
        assertEquals(4, NavigationActivity.getCurrentTabHost().getCurrentTab());
        assertTrue(navigation.getLocalActivityManager().getCurrentActivity() instanceof HelpActivity);
    }

    @Test
    public void aboutAndHelpShowTheirPages() throws Exception {
        NavigationActivity navigation = startApp();
        // Entry 0 belongs to tab 3 (about) and entry 1 to tab 4 (help).
        String[] pages = {"ueber_animals_liberty.html", "und_so_funktionierts.html"};
        for (int i = 0; i < 2; i++) {
            WebView page = showTab(navigation, 3 + i).findViewById(R.id.about_text);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
            // Opening the asset proves that the file the WebView was pointed at exists, since open
            // throws IOException otherwise.
            navigation.getAssets().open(pages[i]).close();
        }
    }
}
