/*
 * Builds the tab screen. onCreate runs an empty initial search through DataUtils before any tab
 * exists, so the shared lists are ready when the tab activities are created. It then stores the
 * TabHost in a static field and adds the tabs through addTab, each tab starting its own activity
 * from an Intent. The static getter hands that host to code outside this class, and the tests read
 * the current tab through it.
 */
package com.ellenia.animalsliberty.boycott;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ellenia.animalsliberty.boycott.activities.AboutActivity;
import com.ellenia.animalsliberty.boycott.activities.BoycottSearchActivity;
import com.ellenia.animalsliberty.boycott.activities.CategorySearchActivity;
import com.ellenia.animalsliberty.boycott.activities.HelpActivity;
import com.ellenia.animalsliberty.boycott.activities.SearchActivity;
import com.ellenia.animalsliberty.boycott.utils.DataUtils;

/**
 * The app's main screen: five tabs for search, categories, boycott levels, about and help.
 */
public class NavigationActivity extends TabActivity {

	/**
	 * Static, so it holds the host of the most recently created NavigationActivity; it is null
	 * until the first onCreate.
	 */
	private static TabHost currentTabHost;

	public static TabHost getCurrentTabHost() {
		return currentTabHost;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// the category and boycott tabs read the lists of this search in their onCreate
		DataUtils.getInstance().getProductsForSearchString("", DataUtils.SEARCH_CONTEXT_INITIAL);

		// Must be assigned before the addTab calls, because addTab adds through this field and not
		// through a local.
		currentTabHost = getTabHost();
		// The order of these calls fixes the tab indices: 0 search, 1 categories, 2 boycott, 3
		// about, 4 help.
		addTab("search", R.string.nav_search, R.drawable.ic_tab_search, SearchActivity.class);
		addTab("categories", R.string.nav_cat, R.drawable.ic_tab_cat_search, CategorySearchActivity.class);
		addTab("boycott", R.string.nav_boycott_search, R.drawable.ic_tab_boyc_search, BoycottSearchActivity.class);
		addTab("about", R.string.nav_about, R.drawable.ic_tab_about, AboutActivity.class);
		addTab("help", R.string.nav_help, R.drawable.ic_tab_help, HelpActivity.class);
	}

	/**
	 * Resolves label and icon as resource IDs here; the TabHost starts the activity from the
	 * Intent when the tab is shown.
	 */
	private void addTab(String tag, int label, int icon, Class<?> activity) {
		currentTabHost.addTab(currentTabHost.newTabSpec(tag)
				.setIndicator(getString(label), getResources().getDrawable(icon))
				.setContent(new Intent(this, activity)));
	}
}
