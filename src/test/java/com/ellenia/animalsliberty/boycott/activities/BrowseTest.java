/*
 * Drives the three browsing tabs as a user would, with taps, button clicks and searches on the
 * pages of a StackViewActivity. It checks the rows and titles shown against the bundled data plus
 * the update that startApp applies. The private helpers read only the page that generalFlipper
 * currently shows, so each check sees what is on screen. The last two tests call DataUtils
 * directly to check each search clause and the separate lists that each search context fills.
 */
package com.ellenia.animalsliberty.boycott.activities;

import static com.ellenia.animalsliberty.boycott.AppHost.showTab;
import static com.ellenia.animalsliberty.boycott.AppHost.startApp;
import static com.ellenia.animalsliberty.boycott.AppHost.tap;
import static com.ellenia.animalsliberty.boycott.AppHost.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellenia.animalsliberty.boycott.NavigationActivity;
import com.ellenia.animalsliberty.boycott.R;
import com.ellenia.animalsliberty.boycott.models.Product;
import com.ellenia.animalsliberty.boycott.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.ToIntFunction;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * A fresh app for each test: startApp clears the singletons and runs Splash again.
     */
    private NavigationActivity navigation;

    @Before
    public void start() throws Exception {
        navigation = startApp();
    }

    @Test
    public void searchShowsProductsTheirCategoriesAndWalksBack() throws Exception {
        SearchActivity search = (SearchActivity) showTab(navigation, 0);
        // A search through the button switches the flipper to the product result page. One
        // manufacturer word matches three products in two categories, and the checks below rely on
        // that.
        search(search, "Glanzwerk", false);
        assertEquals(SearchActivity.SEARCH_RESULT_VIEW_P, search.generalFlipper.getDisplayedChild());
        assertEquals(asList("Allzweckreiniger", "Shampoo Classic", "Bodylotion"), rows(search, R.id.product_list_view));

        // The categories button groups the same results into counted rows, here 2 and 1.
        search.findViewById(R.id.search_result_product_button_categories).performClick();
        assertEquals(asList("Kosmetik (2)", "Reinigungsmittel (1)"), rows(search, R.id.category_list_view));
        // Tapping a category row pushes a page titled with the category that lists only its
        // matching products.
        tap(search.findViewById(R.id.category_list_view), 0);
        assertEquals("Kosmetik", title(search));
        assertEquals(asList("Shampoo Classic", "Bodylotion"), rows(search, R.id.product_list));

        // The page's back button returns to the category results, and the products button flips
        // back to the product results. onBackPressed from there returns to the search field page.
        page(search).findViewById(R.id.backButton).performClick();
        assertEquals(SearchActivity.SEARCH_RESULT_VIEW_C, search.generalFlipper.getDisplayedChild());
        search.findViewById(R.id.search_result_categories_button_products).performClick();
        assertEquals(SearchActivity.SEARCH_RESULT_VIEW_P, search.generalFlipper.getDisplayedChild());
        search.onBackPressed();
        assertEquals(SearchActivity.SEARCH_VIEW, search.generalFlipper.getDisplayedChild());

        // An empty search, sent through the keyboard action, lists every product shown, 9 rows
        // here. A word that matches nothing gives an empty list.
        search(search, "", true);
        assertEquals(9, rows(search, R.id.product_list_view).size());
        search(search, "Zahnbürste", true);
        assertEquals(0, rows(search, R.id.product_list_view).size());
    }

    @Test
    public void categoryTabListsCategoriesOpensOneAndNarrowsBySearch() throws Exception {
        CategorySearchActivity categories = (CategorySearchActivity) showTab(navigation, 1);
        // Category rows are in name order through Category.compareTo, and before any search on
        // this tab the counts cover all products.
        assertEquals(asList("Getränke (3)", "Kosmetik (4)", "Reinigungsmittel (1)", "Tierbedarf (1)"),
                rows(categories, R.id.category_list));
        // Row 1 is the second category in name order.
        tap(categories.findViewById(R.id.category_list), 1);
        assertEquals("Kosmetik", title(categories));
        assertEquals(asList("Shampoo Classic", "Bodylotion", "Duschgel", "Handcreme"), rows(categories, R.id.product_list));

        // After going back, a search on this tab narrows the list to categories with matching
        // products and counts only the matches.
        categories.onBackPressed();
        search(categories, "Glanzwerk", false);
        assertEquals(asList("Kosmetik (2)", "Reinigungsmittel (1)"), rows(categories, R.id.category_list));
    }

    @Test
    public void boycottTabListsLevelsWithProductsOpensOneAndNarrowsBySearch() throws Exception {
        BoycottSearchActivity boycott = (BoycottSearchActivity) showTab(navigation, 2);
        // Boycott rows show only their counts, so each level is identified by its marker drawable:
        // red, yellow and green for levels 1 to 3.
        assertEquals(asList("(2)", "(1)", "(5)"), rows(boycott, R.id.boycott_list));
        assertEquals(asList(R.drawable.red_marker_image, R.drawable.yellow_marker_image, R.drawable.green_marker_image),
                markers(boycott.findViewById(R.id.boycott_list), R.id.boycottStatus));
        // Row 2 is the green level, whose five products are listed in the order that the data
        // layer keeps.
        tap(boycott.findViewById(R.id.boycott_list), 2);
        assertEquals(asList("Apfelsaft", "Haferdrink", "Hundekekse", "Duschgel", "Handcreme"), rows(boycott, R.id.product_list));

        boycott.onBackPressed();
        search(boycott, "Glanzwerk", false);
        assertEquals(asList("(2)", "(1)"), rows(boycott, R.id.boycott_list));
    }

    @Test
    public void productViewShowsEachFieldAndPagesThroughItsList() throws Exception {
        // Indexed by boycott level: the flipped marker expected on the product page, 0 meaning no
        // drawable, and the text for that level.
        int[][] levels = {{0, R.string.text_current_boycott_unknown},
                {R.drawable.red_marker_image_flipped, R.string.text_current_boycott_red},
                {R.drawable.yellow_marker_image_flipped, R.string.text_current_boycott_yellow},
                {R.drawable.green_marker_image_flipped, R.string.text_current_boycott_green},
                {R.drawable.white_marker_image_flipped, R.string.text_current_boycott_white}};
        SearchActivity search = (SearchActivity) showTab(navigation, 0);
        // Deletes the image of the second result, so the page at i == 1 must show no large image.
        search(search, "", false);
        ListView results = search.findViewById(R.id.product_list_view);
        navigation.deleteFile(((Product) results.getItemAtPosition(1)).getProductImage());
        // Opening the first result and then pressing next on each page visits every result once,
        // in list order.
        tap(results, 0);
        Set<Integer> levelsSeen = new HashSet<>();
        for (int i = 0; i < results.getCount(); i++) {
            Product product = (Product) results.getItemAtPosition(i);
            int level = product.getManufacturer().getBoycott();
            levelsSeen.add(level);
            View page = page(search);
            // Titles longer than 24 characters end in an ellipsis; for example, a 25-character
            // title shows its first 23 characters plus "...".
            assertEquals(product.getProductTitle().length() > 24, title(search).endsWith("..."));
            // Coming from a result list, the back label is the generic back string. Coming from an
            // alternative, it is the previous product's title, as the alternatives test checks.
            assertEquals(search.getString(R.string.back), ((TextView) page.findViewById(R.id.backButton)).getText().toString());
            assertEquals(product.getProductName(), text(page, R.id.product_name));
            assertEquals(product.getManufacturer().getManufacturerName(), text(page, R.id.manufacturer_name));
            assertEquals(product.getCategory().getCategoryName(), text(page, R.id.category_name));
            assertEquals(i != 1, ((ImageView) page.findViewById(R.id.product_image_large)).getDrawable() != null);
            assertEquals(levels[level][0], marker(page, R.id.product_boycott_marker));
            assertEquals(search.getString(levels[level][1]), text(page, R.id.text_current_boycott));
            assertTrue(loaded(page, R.id.detail_description).contains(product.getProductDescription()));
            String reason = product.getManufacturer().getBoycottDescription();
            // An empty boycott reason hides its WebView completely. Otherwise the reason must
            // appear in the loaded HTML.
            assertEquals(reason.isEmpty(), page.findViewById(R.id.boycott_reason).getVisibility() == View.GONE);
            assertTrue(reason.isEmpty() || loaded(page, R.id.boycott_reason).contains(reason));
            // Previous is enabled on every page but the first, and next on every page but the
            // last, so paging never leaves the list.
            assertEquals(i > 0, page.findViewById(R.id.previousButton).isEnabled());
            assertEquals(i < results.getCount() - 1, page.findViewById(R.id.nextButton).isEnabled());
            // No click on the last page, so the checks after the loop start from the last product.
            if (i < results.getCount() - 1) {
                page.findViewById(R.id.nextButton).performClick();
            }
        }
        // The data must cover levels 1 to 4, so that every marker and text in the table above
        // except level 0 is checked once.
        assertEquals(new HashSet<>(asList(1, 2, 3, 4)), levelsSeen);
        // Going back one page from the last result lands on the next-to-last product.
        page(search).findViewById(R.id.previousButton).performClick();
        assertEquals("Sanfte Pflege Duschgel", title(search));
    }

    @Test
    public void aRecycledProductRowShowsTheMarkerThatItsLastProductHid() throws Exception {
        SearchActivity search = (SearchActivity) showTab(navigation, 0);
        search(search, "", false);
        ListView results = search.findViewById(R.id.product_list_view);
        Product unknown = (Product) results.getItemAtPosition(0);
        // Sets level 0 on a Manufacturer object that several rows may share, so the loop looks for
        // a row whose manufacturer is a different object.
        unknown.getManufacturer().setBoycott(0);
        int other = 1;
        while (((Product) results.getItemAtPosition(other)).getManufacturer() == unknown.getManufacturer()) {
            other++;
        }
        // Row 0, built fresh, hides its marker for level 0. Passing that view back as convertView
        // for the other row must make the marker visible again, so the adapter has to set
        // visibility on every reuse.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.boycott_marker_for_product).getVisibility());
        row = results.getAdapter().getView(other, row, results);
        assertEquals(View.VISIBLE, row.findViewById(R.id.boycott_marker_for_product).getVisibility());
    }

    @Test
    public void productPanesShowAlternativesAndSources() throws Exception {
        CategorySearchActivity categories = (CategorySearchActivity) showTab(navigation, 1);
        tap(categories.findViewById(R.id.category_list), 1);
        tap(categories.findViewById(R.id.product_list), 0);
        // Page titles are shortened by the same 24-character rule as in the paging test.
        assertEquals("Glanzwerk Shampoo Class...", title(categories));

        // The alternatives pane shows two lists whose rows read as category and product name.
        page(categories).findViewById(R.id.product_details_alternatives_button).performClick();
        ListView safe = categories.findViewById(R.id.product_details_alternatives_safe_list);
        assertEquals(asList("Kosmetik Duschgel", "Kosmetik Handcreme"), rows(categories, R.id.product_details_alternatives_safe_list));
        assertEquals(asList("Kosmetik Bodylotion"), rows(categories, R.id.product_details_alternatives_less_safe_list));
        // The list sits inside a scrolling page, so ViewUtils.setListViewHeightBasedOnChildren
        // must have given it a positive explicit height.
        assertTrue(safe.getLayoutParams().height > 0);

        // The sources pane lists one source per row.
        page(categories).findViewById(R.id.product_alternatives_sources_button).performClick();
        assertEquals(asList("Drogerie Nord", "Supermarkt Süd", "Versandhandel"),
                rows(categories, R.id.product_details_sources_list_view));

        page(categories).findViewById(R.id.product_sources_alternatives_button).performClick();
        // Tapping an alternative pushes its product page, whose back label is the title of the
        // product it came from.
        tap(safe, 1);
        assertEquals("Sanfte Pflege Handcreme", title(categories));
        assertEquals("Glanzwerk Shampoo Classic", text(page(categories), R.id.backButton));
        assertEquals(categories.getString(R.string.text_current_boycott_green), text(page(categories), R.id.text_current_boycott));
        page(categories).findViewById(R.id.nextButton).performClick();
        assertEquals("Sanfte Pflege Duschgel", title(categories));
        // This product has no supplier text, so its sources list shows a single row with the
        // no-source string.
        page(categories).findViewById(R.id.product_details_sources_button).performClick();
        assertEquals(asList(categories.getString(R.string.no_source_given)), rows(categories, R.id.product_details_sources_list_view));
        // The details button brings back the pane that holds the description WebView.
        page(categories).findViewById(R.id.product_sources_detail_button).performClick();
        assertNotNull(categories.findViewById(R.id.detail_description));
    }

    @Test
    public void manufacturerButtonListsItsProductsOrTheirCategories() throws Exception {
        CategorySearchActivity categories = (CategorySearchActivity) showTab(navigation, 1);
        tap(categories.findViewById(R.id.category_list), 0);
        assertEquals(asList("Limonade", "Apfelsaft", "Haferdrink"), rows(categories, R.id.product_list));
        tap(categories.findViewById(R.id.product_list), 0);
        // Here the manufacturer has a single product, and the button opens the products view
        // titled with the manufacturer.
        page(categories).findViewById(R.id.manufacturerButton).performClick();
        assertEquals(StackViewActivity.PRODUCTS_VIEW, categories.generalFlipper.getDisplayedChild());
        assertEquals("Bergquell Brauerei", title(categories));
        assertEquals(asList("Limonade"), rows(categories, R.id.product_list));

        // Two back presses leave the manufacturer page and the product page, returning to the
        // category's product list.
        categories.onBackPressed();
        categories.onBackPressed();
        tap(categories.findViewById(R.id.product_list), 2);
        page(categories).findViewById(R.id.manufacturerButton).performClick();
        // This manufacturer has products in two categories, and the button opens its category list
        // instead of a product list.
        assertEquals(StackViewActivity.MANUFACTURER_VIEW, categories.generalFlipper.getDisplayedChild());
        assertEquals("Neuland Naturwaren", title(categories));
        assertEquals(asList("Getränke (1)", "Tierbedarf (1)"), rows(categories, R.id.category_list_for_manufacturer));
        tap(categories.findViewById(R.id.category_list_for_manufacturer), 1);
        assertEquals("Tierbedarf", title(categories));
        assertEquals(asList("Hundekekse"), rows(categories, R.id.product_list));
    }

    @Test
    public void searchMatchesEachOfItsEightClausesButNoHiddenProduct() {
        // Each case pairs search words with the sorted IDs that they must find: one case per
        // search clause, plus a word found only in a hidden product.
        String[][] cases = {
                {"Shampoo Classic", "[1]"}, // title with all words
                {"Haferdrink Apfelsaft", "[6, 7]"}, // title with any word
                {"Kelterei", "[7]"}, // manufacturer
                {"Holding", "[1, 2, 5]"}, // manufacturer, and 5 through its parent
                {"Mandelöl", "[3]"}, // description
                {"Reformhaus", "[3]"}, // supplier text
                {"Kaninchen", "[1, 2]"}, // boycott reason
                {"Obstbauern", "[7]"}, // keywords
                {"Spülmittel", "[]"}}; // only a hidden product has it
        for (String[] words : cases) {
            Set<Integer> ids = new TreeSet<>();
            for (Product product : DataUtils.getInstance().getProductsForSearchString(words[0], DataUtils.SEARCH_CONTEXT_SEARCH)) {
                ids.add(product.getProductID());
            }
            // The words are the failure message, so a failing case names itself, and the TreeSet
            // makes the ID order independent of the result order.
            assertEquals(words[0], words[1], ids.toString());
        }
    }

    @Test
    public void eachSearchContextGroupsItsOwnLists() {
        DataUtils data = DataUtils.getInstance();
        // Before any search here, the boycott list comes from the initial search that
        // NavigationActivity ran over all products.
        assertEquals("[1 (2), 2 (1), 3 (5)]", items(data.boycottListItems, item -> item.count));

        // A search-context search fills searchCListItems but must leave categoryListItems, still
        // built from all products, as it was.
        data.getProductsForSearchString("Kelterei", DataUtils.SEARCH_CONTEXT_SEARCH);
        assertEquals("[Getränke (1)]", items(data.searchCListItems, item -> item.count));
        assertEquals("[Getränke (3), Kosmetik (4), Reinigungsmittel (1), Tierbedarf (1)]", items(data.categoryListItems, item -> item.count));

        // A boycott-context search replaces the boycott list and keeps the search list from the
        // previous call.
        data.getProductsForSearchString("Holding", DataUtils.SEARCH_CONTEXT_BOYCOTT);
        assertEquals("[1 (2), 2 (1)]", items(data.boycottListItems, item -> item.count));
        assertEquals("[Getränke (1)]", items(data.searchCListItems, item -> item.count));

        // The manufacturer context is searched with the full manufacturer name, and its products
        // are grouped per category object, here looked up by ID 1.
        data.getProductsForSearchString("Glanzwerk Holding AG", DataUtils.SEARCH_CONTEXT_MANUFACTURER);
        assertEquals("[Kosmetik (2), Reinigungsmittel (1)]", items(data.manufacturerCListItems, item -> item.count));
        assertEquals("[Shampoo Classic, Bodylotion]", names(data.manufacturer_products_by_category_list.get(data.getCategory(1))));
    }

    /** Each list item as its label and its count. */
    private static <T> String items(List<T> items, ToIntFunction<T> count) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            // The item's toString gives the label; a Category prints its name, so a category with
            // two products reads "Kosmetik (2)".
            texts.add(item + " (" + count.applyAsInt(item) + ")");
        }
        return texts.toString();
    }

    private static String names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product product : products) {
            names.add(product.getProductName());
        }
        return names.toString();
    }

    /** A search through the button or the keyboard's action, until its dialog closes. */
    private static void search(StackViewActivity activity, String words, boolean keyboard) throws Exception {
        EditText field = activity.findViewById(R.id.searchTextEntry);
        field.setText(words);
        // The keyboard path sends IME_ACTION_SEARCH to the field itself, as a soft keyboard would;
        // the other path clicks the page's button.
        if (keyboard) {
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            activity.findViewById(R.id.searchButton).performClick();
        }
        // The spinner must show right after the request, so the search runs in the background;
        // waitUntil then idles the main looper until the spinner is dismissed.
        assertTrue(activity.spinner.isShowing());
        waitUntil(() -> !activity.spinner.isShowing());
    }

    private static View page(StackViewActivity activity) {
        // The flipper's current child is the page on screen, and every helper below reads from it.
        return activity.generalFlipper.getCurrentView();
    }

    private static String title(StackViewActivity activity) {
        return text(page(activity), R.id.titleText);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int marker(View view, int id) {
        ImageView image = view.findViewById(id);
        // Returns 0 for no drawable, and otherwise the resource ID the drawable was created from,
        // so results compare directly with R.drawable constants.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String loaded(View view, int id) {
        // Returns the data of the last loadDataWithBaseURL call, which holds the HTML of the
        // description or reason.
        return shadowOf((WebView) view.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** The visible texts of each row of the list on the page shown. */
    private static List<String> rows(StackViewActivity activity, int listId) {
        ListView list = page(activity).findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row fresh with a null convertView, so no text carries over from another
            // row; trim drops the space that texts adds after the last text.
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    private static List<Integer> markers(ListView list, int id) {
        List<Integer> markers = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            markers.add(marker(list.getAdapter().getView(i, null, list), id));
        }
        return markers;
    }

    private static String texts(View view) {
        // A hidden view and its children add nothing, so a row reads as it looks on screen; each
        // shown TextView, buttons included, adds its text and one space.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        // The ViewGroup test sits in the loop condition, so a view that is neither a TextView nor
        // a group yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
