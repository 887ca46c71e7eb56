/*
 * Tests the update from the stub web service. The first test refreshes from the search tab over
 * the bundled data, and the second checks the once-a-day rule and its force flag. The third checks
 * how Parser and ConnectionHelper answer a missing, a non-JSON or an incomplete reply.
 */
package com.ellenia.animalsliberty.boycott;

import static com.ellenia.animalsliberty.boycott.AppHost.finishBackgroundWork;
import static com.ellenia.animalsliberty.boycott.AppHost.showTab;
import static com.ellenia.animalsliberty.boycott.AppHost.startApp;
import static com.ellenia.animalsliberty.boycott.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;

import com.ellenia.animalsliberty.boycott.models.Product;
import com.ellenia.animalsliberty.boycott.utils.ConnectionHelper;
import com.ellenia.animalsliberty.boycott.utils.DBoycottHelper;
import com.ellenia.animalsliberty.boycott.utils.DataUtils;
import com.ellenia.animalsliberty.boycott.utils.Parser;
import com.ellenia.animalsliberty.boycott.utils.UpdateCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void refreshButtonWritesWhatTheServiceChangedAndItsTime() throws Exception {
        NavigationActivity navigation = startApp();
        Context context = RuntimeEnvironment.getApplication();
        // back to the bundled data, as before the update at the start
        DBoycottHelper.getInstance().close();
        DBoycottHelper.getInstance().copyDatabaseFromAsset();
        context.deleteFile("p10.png");

        // The refresh shows a ProgressDialog while it runs. The test waits for the dialog to close
        // and then drains the AsyncTask queue, so work queued after the dialog has finished too.
        showTab(navigation, 0).findViewById(R.id.refreshButton).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitUntil(() -> !dialog.isShowing());
        finishBackgroundWork();

        // Each query checks one kind of change from the stub answer: a new category, a changed
        // boycott level, a changed supplier text, and a new product with its created time stored
        // as text.
        assertEquals("Tierbedarf", query("SELECT categoryName FROM categories WHERE categoryID = 4"));
        assertEquals("3", query("SELECT boycott FROM manufacturers WHERE manufacturerID = 4"));
        assertEquals("Drogerie Nord,Drogerie Ost", query("SELECT supplierText FROM products WHERE productID = 5"));
        assertEquals("Hundekekse", query("SELECT productName FROM products WHERE productID = 10"));
        assertEquals("2026-09-20 12:00:00", query("SELECT created FROM products WHERE productID = 10"));
        assertTrue(context.getFileStreamPath("p10.png").length() > 0);
        // The in-memory search data must be refreshed too, so the new product is found by its name
        // exactly once.
        ArrayList<Product> found = DataUtils.getInstance().getProductsForSearchString("Hundekekse", DataUtils.SEARCH_CONTEXT_SEARCH);
        assertEquals(1, found.size());
        // The stored last-update time must be the server time from the answer, parsed at seconds
        // precision and kept in milliseconds. The final assertion requires that server time to lie
        // within 60000 ms of the device clock.
        long serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DataUtils.serverTimeOfLastUpdate).getTime();
        assertEquals(serverTime, DataUtils.getInstance().getLastUpdateInMillis());
        assertTrue(Math.abs(System.currentTimeMillis() - serverTime) < 60000);
    }

    @Test
    public void updateRunsOnceADayUnlessForced() throws Exception {
        startApp();
        // updateDate stores seconds, as the factor 1000 in the checks shows. A date one hour old
        // is within the day, so a plain updateData must leave the stored time unchanged.
        long anHourAgo = System.currentTimeMillis() / 1000 - 3600;
        DBoycottHelper.getInstance().rawUpdateRequest("UPDATE updateDate SET date = ?", new String[] {String.valueOf(anHourAgo)});

        DataUtils.getInstance().updateData();
        assertEquals(anHourAgo * 1000, DataUtils.getInstance().getLastUpdateInMillis());

        // With forceUpdate set, the update runs despite the recent date. The stored time must move
        // more than 1800000 ms past the old value, which only a newly written time can do.
        DataUtils.forceUpdate = true;
        DataUtils.getInstance().updateData();
        assertTrue(DataUtils.getInstance().getLastUpdateInMillis() > anHourAgo * 1000 + 1800000);
    }

    @Test
    public void badAnswersOfTheServiceGiveNothingToWrite() throws Exception {
        // Valid JSON whose manufacturer has only its ID, so getString throws inside the
        // manufacturer loop. The parser then returns a new, empty collection and drops the
        // category it had already read.
        String missingField = "{\"serverTime\": \"2026-12-01 10:00:00\", \"categories\": [{\"categoryID\": 4,"
                + " \"categoryName\": \"Tierbedarf\", \"referenceID\": 0}], \"manufacturers\": [{\"manufacturerID\": 4}],"
                + " \"products\": []}";
        for (String answer : new String[] {null, "Service Unavailable", missingField}) {
            UpdateCollection updates = Parser.parseOldJSONUpdateForUpdateCollection(answer);
            assertTrue(updates.categories.isEmpty() && updates.manufacturers.isEmpty() && updates.products.isEmpty());
        }
        // The server time is read on its own, so the incomplete answer still yields its time even
        // though reading its rows fails.
        assertEquals("", Parser.parseServerTimeFromOldJson(null));
        assertEquals("", Parser.parseServerTimeFromOldJson("Service Unavailable"));
        assertEquals("2026-12-01 10:00:00", Parser.parseServerTimeFromOldJson(missingField));
        // Requesting an image the stub does not serve throws an IOException, which
        // getProductImageForName logs and turns into null.
        assertNull(ConnectionHelper.getInstance().getProductImageForName(DataUtils.productImagePrefix + "fehlt.png"));
    }

    /**
     * Returns the first column of the first row. The query must return a row, because getString on
     * an empty cursor throws.
     */
    private static String query(String sql) {
        Cursor cursor = DBoycottHelper.getInstance().getReadableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }
}
