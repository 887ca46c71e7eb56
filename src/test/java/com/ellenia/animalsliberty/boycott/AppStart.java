/*
 * Runs the whole app through AppHost and prints what a user would see, without any assertion. The
 * output is the label of every tab, followed by the visible texts of the first tab's activity.
 * Those texts are collected by a depth-first walk over that activity's view tree.
 */
package com.ellenia.animalsliberty.boycott;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (README): Splash from the launcher intent, with the stub web
 * service, then NavigationActivity; prints the tab labels and the texts on the first tab's page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        NavigationActivity navigation = AppHost.startApp();
        StringBuilder out = new StringBuilder("Tabs:");
        TabWidget tabs = navigation.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab indicator holds a TextView with id android.R.id.title that carries the
            // label passed to setIndicator.
            out.append(" [").append(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText()).append("]");
        }
        out.append("\nFirst tab:\n");
        appendTexts(navigation.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void appendTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE ends the walk for its whole subtree, because its children are
        // not on screen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before TextView, because EditText extends TextView. An input prints its hint in
        // brackets, and a TextView with no text is skipped.
        if (view instanceof EditText) {
            out.append("  [").append(((EditText) view).getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
