package com.ellenia.animalsliberty.boycott.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellenia.animalsliberty.boycott.R;

/**
 * Fills the title bars of the pages and prepares views for display.
 */
public class ViewUtils {

	/**
	 * Shows the state's title and its back label. A tab's root page has an empty back label,
	 * which hides the back button.
	 */
	public static void setTitle(View titleBar, HistoryStack.StateObject state) {
		setTitleAndBackLabel(titleBar, state.getTitle(), state.getBackLabel());
	}

	/**
	 * The title bar of the product page, which also shows the previous and next buttons.
	 */
	public static void setTitleWithProductNav(View titleBar, String title, String backLabel) {
		setTitleAndBackLabel(titleBar, title, backLabel);
		titleBar.findViewById(R.id.previousButton).setVisibility(View.VISIBLE);
		titleBar.findViewById(R.id.nextButton).setVisibility(View.VISIBLE);
	}

	private static void setTitleAndBackLabel(View titleBar, String title, String backLabel) {
		((TextView) titleBar.findViewById(R.id.titleText)).setText(DataUtils.shortenTitle(title));
		Button backButton = (Button) titleBar.findViewById(R.id.backButton);
		backButton.setText(backLabel);
		backButton.setVisibility(backLabel.equals("") ? View.GONE : View.VISIBLE);
	}

	public static String getHTMLForDetails(String text) {
		return "<html><head><meta charset=\"utf-8\"></head><body>" + text + "</body></html>";
	}

	/**
	 * Sets a list's height to the sum of its rows and dividers, so that a list inside a
	 * ScrollView shows every row.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(unspecified, unspecified);
			height += row.getMeasuredHeight();
		}
		if (adapter.getCount() > 1) {
			height += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
