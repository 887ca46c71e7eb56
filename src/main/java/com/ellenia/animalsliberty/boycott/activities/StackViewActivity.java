/*
 * Base activity for browsing products through a stack of screens held in a ViewFlipper with three
 * pages: a product list, a single product, and a manufacturer's categories. Each navigation step
 * pushes a state onto theStack and passes the returned state to one of the set…View methods. That
 * state carries a list, a position, a page index, a title and a back label. The set…View methods
 * show the matching page and fill it, and back pops the stack so that resetView can redraw the new
 * top. The product page reuses three detail panels, inflated once in onCreate, by swapping them
 * into one frame. Subclasses supply run, which getMeTheSearchResult executes on a worker thread.
 */
package com.ellenia.animalsliberty.boycott.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.ellenia.animalsliberty.boycott.R;
import com.ellenia.animalsliberty.boycott.models.Alternative;
import com.ellenia.animalsliberty.boycott.models.Category;
import com.ellenia.animalsliberty.boycott.models.ListItemCategory;
import com.ellenia.animalsliberty.boycott.models.Product;
import com.ellenia.animalsliberty.boycott.utils.AlternativeProductItemAdapter;
import com.ellenia.animalsliberty.boycott.utils.DataUtils;
import com.ellenia.animalsliberty.boycott.utils.HistoryStack;
import com.ellenia.animalsliberty.boycott.utils.ListItemCategoryAdapter;
import com.ellenia.animalsliberty.boycott.utils.ListItemProductAdapter;
import com.ellenia.animalsliberty.boycott.utils.ViewUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Unchecked warnings are suppressed because each state's view base comes back untyped and is cast
 * to the list type that the page's index implies. Subclasses must implement run.
 */
@SuppressWarnings("unchecked")
public abstract class StackViewActivity extends
        Activity implements Runnable {
    public static String TAG = "StackViewActivity";
    /**
     * Navigation history whose top entry is always the state currently on screen; every page
     * method reads its list and position from the entry it is given.
     */
    protected HistoryStack theStack;
    /**
     * Holds the three pages at child indexes equal to PRODUCTS_VIEW, PRODUCT_VIEW and
     * MANUFACTURER_VIEW, so those constants double as setDisplayedChild arguments.
     */
    protected ViewFlipper generalFlipper;
    protected InputMethodManager imm;
    protected String searchString;
    protected ProgressDialog spinner;
    /**
     * Alternatives of the product currently shown. setProductView rebuilds all three lists on
     * every call, and the alternative click listeners index into them.
     */
    protected ArrayList<Product> baseProducts;
    protected ArrayList<Product> betterAlternatives;
    protected ArrayList<Product> lesserAlternatives;
    protected ArrayList<Product> allAlternatives;
    /**
     * Products per category for the manufacturer last opened from the product page; it is filled
     * by the manufacturer button and read when a category row is clicked.
     */
    protected TreeMap<Category, ArrayList<Product>> manufacturerCategoriesProducts;

    /**
     * Frame on the product page that shows exactly one of the three panels below at a time.
     */
    protected FrameLayout detailSwitcher;
    protected View productDetails;
    protected View productAlternatives;
    protected View productSources;


    /**
     * Page indexes. Their values must match the order of the addView calls in onCreate.
     */
    public static final int PRODUCTS_VIEW = 0;
    public static final int PRODUCT_VIEW = 1;
    public static final int MANUFACTURER_VIEW = 2;

    /**
     * Flips the ViewSwitcher two levels above the clicked view. If that ancestor is missing or is
     * not a ViewSwitcher, the exception is swallowed and the click has no effect.
     */
    protected OnClickListener onClickSwitcher = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                ViewSwitcher parent = (ViewSwitcher) v.getParent().getParent();

                parent.showNext();
                v.invalidate();
            } catch (Exception e) {
            }
        }
    };

    public Handler searchHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create the "general_flipper" and attach the 3 views to it
        generalFlipper = (ViewFlipper) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.general_flipper, null);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(generalFlipper);

        //prepare the history stack:
        this.theStack = new HistoryStack();

        //input method manager for keyboard handling
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // inflate the products_view and add it to general flipper:
        View productsView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.products_view, null);
        // Pages are added at indexes 0, 1 and 2 in turn, so each index equals the current child
        // count and the constants stay aligned with the children.
        generalFlipper.addView(productsView, PRODUCTS_VIEW);

        // inflate the product_view and add it to general flipper:
        View pView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_view, null);
        generalFlipper.addView(pView, PRODUCT_VIEW);

        View maView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.manufacturer_view, null);
        generalFlipper.addView(maView, MANUFACTURER_VIEW);

        //get the detail switches:
        detailSwitcher = (FrameLayout) pView.findViewById(R.id.product_details_switch);
        // The three detail panels are inflated once and kept unattached. The setProductDetailsTo…
        // methods later attach one of them at a time to detailSwitcher.
        productDetails = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_details_view, null);
        productAlternatives = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_alternatives, null);
        productSources = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_sources, null);

    }

    /**
     * Switches the flipper to the state's page and writes the state's title into that page's title
     * bar. It returns the page so the caller can fill it.
     */
    protected View setCurrentViewHead(HistoryStack.StateObject stateObject) {
        generalFlipper.setDisplayedChild(stateObject.getViewIndex());
        View retView = generalFlipper.getChildAt(stateObject.getViewIndex());
        ViewUtils.setTitle(retView.findViewById(R.id.title_bar), stateObject);
        return retView;
    }

    /**
     * Sets the ListView to display.
     *
     * @param stateObject
     */
    public void setProductsListView(HistoryStack.StateObject stateObject) {
        // The state's base must be a product list; each row click then pushes a product page over
        // the same list.
        View prodListV = setCurrentViewHead(stateObject);
        ListView prodListView = (ListView) prodListV.findViewById(R.id.product_list);
        ArrayList<Product> pListItems = (ArrayList<Product>) stateObject.getViewBase();
        prodListView.setAdapter(new ListItemProductAdapter(pListItems));
        prodListView.setOnItemClickListener(productClickItemListener);
        prodListView.invalidate();

        //double-check for back button
        View currentTitle = prodListV.findViewById(R.id.title_bar);
        Button backButton = (Button) currentTitle.findViewById(R.id.backButton);
        backButton.setOnClickListener(onBackButtonClickListener);
        prodListV.invalidate();
    }

    protected OnClickListener onBackButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pops the current state and redraws whatever is now on top. No stack size check is
            // made here, unlike onBackPressed.
            theStack.pop();
            resetView(theStack.peek());
        }
    };


    protected OnItemClickListener manuListItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Records the clicked row on the manufacturer state before a new state is pushed over
            // it.
            theStack.updatePosition(position);
            // The adapter's row id is used as an index into DataUtils categories. That category
            // then selects its product list from manufacturerCategoriesProducts.
            Category currentCategory = DataUtils.getInstance().categories.get((int) id);
            Log.d(TAG, "products number of: " + baseProducts.size() + ", position: " + position
                    + " category: " + currentCategory.toString());
            String currentTitle = theStack.peekTitle();
            // Pushes that category's products at position 0. The category name becomes the title
            // and the manufacturer page's title becomes the back label.
            setProductsListView(theStack.push(manufacturerCategoriesProducts.get(currentCategory), 0, PRODUCTS_VIEW, currentCategory.toString(), currentTitle));
            view.invalidate();
        }

    };


    protected OnItemClickListener productClickItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Reads the list from the current top state, so the product page shares the same list
            // and can step through it with previous and next.
            ArrayList<Product> productList = (ArrayList<Product>) theStack.peek().getViewBase();

            //store the current title...
            String currentTitle = theStack.peekTitle();
            // An empty title gives a blank back label, so the localized back text is used instead.
            if (currentTitle.equals("")) {
                currentTitle = getString(R.string.back);
            }
            setProductView(theStack.push(
                    productList,
                    position,
                    PRODUCT_VIEW,
                    productList.get(position).toString(), currentTitle));
        }

    };

    protected OnItemClickListener safeAlternativeClickItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The row position refers to betterAlternatives, but the pushed state uses the
            // combined list. The position is therefore converted with indexOf, so previous and
            // next walk all alternatives.
            Product prod = betterAlternatives.get(position);
            int allOverPosition = allAlternatives.indexOf(prod);
            setProductView(theStack.push(
                    allAlternatives,
                    allOverPosition,
                    PRODUCT_VIEW,
                    prod.toString(),
                    theStack.peekTitle()
            ));
            view.invalidate();
        }

    };

    public OnItemClickListener lessSafeAlternativeClickItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Same conversion as for safe alternatives. Lesser ones sit at the end of the combined
            // list, so with two green and one yellow alternative the first yellow row maps to
            // position 2.
            Product prod = lesserAlternatives.get(position);
            int allOverPosition = allAlternatives.indexOf(prod);
            setProductView(theStack.push(
                    allAlternatives,
                    allOverPosition,
                    PRODUCT_VIEW,
                    prod.toString(),
                    theStack.peekTitle()
            ));
            view.invalidate();
        }

    };

    /**
     * Create the product detail view.
     *
     * @param stateObject
     */
    public void setProductView(HistoryStack.StateObject stateObject) {
        ArrayList<Product> productList;
        // The position must be a valid index into the state's list, or get throws before any view
        // is touched.
        int position = stateObject.getPositionInBase();
        productList = (ArrayList<Product>) stateObject
                .getViewBase();
        int boycottText;
        int productImageID;

        //update the GUI
        Product product = productList.get(position);
        generalFlipper.setDisplayedChild(stateObject.getViewIndex());
        View productView = generalFlipper.getChildAt(stateObject
                .getViewIndex()); // get the current view
        View titleView = productView.findViewById(R.id.title_bar);
        ViewUtils.setTitleWithProductNav(
                titleView,
                product.getProductTitle(),
                stateObject.getBackLabel());

        Button previousButton = (Button) titleView.findViewById(R.id.previousButton);
        Button nextButton = (Button) titleView.findViewById(R.id.nextButton);
        // Position 0 disables previous and the last index disables next, so a one-item list
        // disables both. A disabled button keeps its old listener, but it cannot be clicked.
        if (position == 0) {
            previousButton.setEnabled(false);
        } else {
            previousButton.setEnabled(true);
            previousButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // decrease the index pointer in the stateObject and get the previous product:
                    theStack.decreaseIndex();
                    setProductView(theStack.peek());
                    v.invalidate();
                }
            });
        }

        if (position == productList.size() - 1) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // increase the index pointer in the stateObject and get the next product:
                    theStack.increaseIndex();
                    setProductView(theStack.peek());
                    v.invalidate();
                }
            });
        }

        Button backButton = (Button) titleView.findViewById(R.id.backButton);
        backButton.setOnClickListener(onBackButtonClickListener);

        //show image:
        ImageView imageView = (ImageView) productView
                .findViewById(R.id.product_image_large);
        // The image is read by name from the app's private files. Any failure is logged and clears
        // the image rather than leaving the previous product's picture.
        try {
            FileInputStream image = openFileInput(product.getProductImage());
            BufferedInputStream imageBuffer = new BufferedInputStream(image);
            imageView.setImageBitmap(BitmapFactory.decodeStream(imageBuffer));
            imageBuffer.close();
        } catch (Exception e) {
            Log.i(TAG, "failed to open product image for "
                    + product.getProductTitle());
            imageView.setImageDrawable(null);
            e.printStackTrace();
        }
        // Maps the manufacturer's boycott level to a marker drawable and a status text. Any other
        // level gets resource 0, which shows no marker, and the unknown text.
        switch (product.getManufacturer().getBoycott()) {
            case DataUtils.BOYCOTT_RED:
                productImageID = R.drawable.red_marker_image_flipped;
                boycottText = R.string.text_current_boycott_red;
                break;
            case DataUtils.BOYCOTT_YELLOW:
                productImageID = R.drawable.yellow_marker_image_flipped;
                boycottText = R.string.text_current_boycott_yellow;
                break;
            case DataUtils.BOYCOTT_GREEN:
                productImageID = R.drawable.green_marker_image_flipped;
                boycottText = R.string.text_current_boycott_green;
                break;
            case DataUtils.BOYCOTT_WHITE:
                productImageID = R.drawable.white_marker_image_flipped;
                boycottText = R.string.text_current_boycott_white;
                break;
            default:
                productImageID = 0;
                boycottText = R.string.text_current_boycott_unknown;
        }
        Log.d(TAG, "Product image resource id: " + productImageID);
        ((ImageView) findViewById(R.id.product_boycott_marker))
                .setImageResource(productImageID);

        ((TextView) productView.findViewById(R.id.product_name)).setText(product
                .getProductName());

        ((TextView) productView.findViewById(R.id.manufacturer_name))
                .setText(product.getManufacturer().getManufacturerName());
        ((TextView) productView.findViewById(R.id.category_name)).setText(product
                .getCategory().getCategoryName());


        ((TextView) productDetails.findViewById(R.id.text_current_boycott))
                .setText(boycottText);

        // The description is cleaned, wrapped in HTML by ViewUtils and loaded with a fixed base
        // URL so that relative links resolve against it.
        String detail_description = DataUtils.cleanStringFromNewlineCodes(product.getProductDescription());
        WebView detailDescriptionWebView = (WebView) productDetails.findViewById(R.id.detail_description);
        detailDescriptionWebView.loadDataWithBaseURL("http://www.boycott-guide.example/", ViewUtils.getHTMLForDetails(detail_description)
                , "text/html", "utf-8", null);
        String boycott_reason = DataUtils.cleanStringFromNewlineCodes(product.getManufacturer().getBoycottDescription());
        Log.d(TAG, "boycott_reason: " + boycott_reason);
        WebView brView = ((WebView) productDetails.findViewById(R.id.boycott_reason));
        // An empty boycott reason hides its WebView entirely. A non-empty one makes the view
        // visible again after an earlier product may have hidden it.
        if (boycott_reason.equals("")) {
            brView.setVisibility(View.GONE);
        } else {
            brView.setVisibility(View.VISIBLE);
            brView.loadDataWithBaseURL("http://www.boycott-guide.example/", ViewUtils.getHTMLForDetails(boycott_reason)
                    , "text/html", "utf-8", null);

        }
        ArrayList<Alternative> alternatives = DataUtils.getInstance().getAlternativesForProduct(product);
        ListView vBetterAlternativesList = (ListView) productAlternatives.findViewById(R.id.product_details_alternatives_safe_list);
        ListView vLesserAlternativesList = (ListView) productAlternatives.findViewById(R.id.product_details_alternatives_less_safe_list);
        // All three alternative lists are replaced, not cleared, for each product shown.
        betterAlternatives = new ArrayList<Product>();
        lesserAlternatives = new ArrayList<Product>();
        allAlternatives = new ArrayList<Product>();
        // safe alternatives go to the front of the combined list, less safe ones to the end
        if (alternatives != null) {
            // Only yellow and green alternatives are kept; other levels are dropped. Green ones
            // are inserted at index 0, so for green A, yellow B, green C the combined list becomes
            // [C, A, B], while better is [A, C] and lesser is [B].
            for (Alternative alternative : alternatives) {

                Product alternativeProd = alternative.alternativeProduct;
                switch (alternativeProd.getManufacturer().getBoycott()) {
                    case DataUtils.BOYCOTT_YELLOW:
                        allAlternatives.add(alternativeProd);
                        lesserAlternatives.add(alternative.alternativeProduct);
                        break;
                    case DataUtils.BOYCOTT_GREEN:
                        betterAlternatives.add(alternative.alternativeProduct);
                        allAlternatives.add(0, alternativeProd);
                        break;
                    default:
                        break;
                }

            }
        }

        // Each alternatives list gets a fresh adapter and its own listener. The listeners map
        // positions back through the lists built above.
        vBetterAlternativesList.setAdapter(null);
        vBetterAlternativesList.setAdapter(new AlternativeProductItemAdapter(betterAlternatives));
        vBetterAlternativesList.setOnItemClickListener(safeAlternativeClickItemListener);

        vLesserAlternativesList.setAdapter(null);
        vLesserAlternativesList.setAdapter(new AlternativeProductItemAdapter(lesserAlternatives));
        vLesserAlternativesList.setOnItemClickListener(lessSafeAlternativeClickItemListener);
        //update the sources:
        if (product.getSupplierText().equals("")) {
            product.setSupplierText(getResources().getString(R.string.no_source_given));
        }
        ListView retailersLV = (ListView) productSources.findViewById(R.id.product_details_sources_list_view);
        // Suppliers are split on commas without trimming, so "Shop A,Shop B" gives two rows, the
        // second with a leading space.
        String[] retailers = product.getSupplierText().split(",");
        ArrayAdapter<String> retailersAdapter = new ArrayAdapter<String>(this, R.layout.base_list, retailers);
        retailersLV.setAdapter(retailersAdapter);

        //find out what's the manufacturer button
        Button manButton = (Button) productView.findViewById(R.id.manufacturerButton);

        manButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The product is read from the top state when the button is clicked, not captured
                // here. After previous or next it therefore uses the product now on screen.
                Product product = (Product) theStack.peek().getViewBase().get(theStack.peekPosition());

                String manufacturer = product.getManufacturer().getManufacturerName();

                // Searches in manufacturer context for the manufacturer's name.
                ArrayList<Product> manuProducts = DataUtils.getInstance().getProductsForSearchString(manufacturer,
                        DataUtils.SEARCH_CONTEXT_MANUFACTURER);

                // Exactly one hit goes straight to a one-row product list. Zero or several hits
                // open the category page instead.
                if (manuProducts.size() == 1) {
                    setProductsListView(
                            theStack.push(manuProducts, 0, PRODUCTS_VIEW, manufacturer, product.toString())

                    );
                } else {

                    // The category map and list items are read from DataUtils right after the
                    // search call. The map is stored for manuListItemClickListener.
                    manufacturerCategoriesProducts = DataUtils.getInstance().manufacturer_products_by_category_list;
                    Log.d(TAG, "Categories for manufacturer, size: " + DataUtils.getInstance().manufacturerCListItems.size());
                    setManufacturerListView(
                            theStack.push(DataUtils.getInstance().manufacturerCListItems, 0, MANUFACTURER_VIEW, manufacturer, product.toString())
                    );
                }

            }
        });
        ScrollView alternativeScrollView = (ScrollView) productAlternatives.findViewById(R.id.product_details_alternatives_scroll_view);
        productView.invalidate();
        detailSwitcher.invalidate();
        alternativeScrollView.invalidate();
        // The scroll view is toggled invisible and back to visible after the invalidations, within
        // the same call.
        alternativeScrollView.setVisibility(View.INVISIBLE);
        alternativeScrollView.setVisibility(View.VISIBLE);
        vBetterAlternativesList.invalidate();
        vLesserAlternativesList.invalidate();
        // List heights are computed from their rows, so this must follow the setAdapter calls
        // above.
        ViewUtils.setListViewHeightBasedOnChildren(vBetterAlternativesList);
        ViewUtils.setListViewHeightBasedOnChildren(vLesserAlternativesList);

        // Every product shown starts on the details panel, whichever panel was open before.
        setProductDetailsToDetails(null);

    }


    /**
     * Display a list of categories in manufacturer view.
     */
    public void setManufacturerListView(
            HistoryStack.StateObject stateObject) {

        // the base of the manufacturer's category view is the set of categories that have products by him
        View categoryView = setCurrentViewHead(stateObject);  //get the current view
        generalFlipper.getChildAt(stateObject
                .getViewIndex());

        View titleView = categoryView.findViewById(R.id.title_bar);
        // The state's base must be a list of category items for this page. Row clicks go to
        // manuListItemClickListener, which relies on manufacturerCategoriesProducts being set.
        ListView catListView = (ListView) categoryView.findViewById(R.id.category_list_for_manufacturer);
        ArrayList<ListItemCategory> catsForM = (ArrayList<ListItemCategory>) stateObject.getViewBase();
        ListItemCategoryAdapter catAdapter = new ListItemCategoryAdapter(catsForM);


        //set the adapter and a click item listener for the category list
        catListView.setAdapter(catAdapter);
        catListView.setOnItemClickListener(manuListItemClickListener);

        Button backButton = (Button) titleView.findViewById(R.id.backButton);
        backButton.setOnClickListener(onBackButtonClickListener);
        categoryView.invalidate();

    }

    protected void getMeTheSearchResult() {
        // Shows an indeterminate progress dialog that cannot be cancelled and keeps it in spinner
        // so it can be dismissed later. The worker thread then runs this activity's run method.
        this.spinner = ProgressDialog.show(StackViewActivity.this, " ", getString(R.string.searching_string), true, false);
        Thread t = new Thread(this);
        t.start();
    }

    @Override
    public abstract void run();

    /*
     * Walk on stack when Android back button is pressed.
     */
    @Override
    public void onBackPressed() {

        // While more than one state remains, back steps through the history. With only the root
        // state left, the default back behavior runs.
        if (theStack.size() > 1) {
            theStack.pop();
            resetView(theStack.peek());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Update the data in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a background update of DataUtils data. This method does not redraw
        // the current page with the result.
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                DataUtils.getInstance().updateData();
                return null;
            }

        }.execute();
    }


    /**
     * Reset the view to another view.
     *
     * @param stateObject
     */
    protected void resetView(HistoryStack.StateObject stateObject) {

        // Redraws a state by its page index; an unknown index leaves the screen unchanged.
        switch (stateObject.getViewIndex()) {
            case PRODUCTS_VIEW:
                setProductsListView(stateObject);
                break;
            case PRODUCT_VIEW:
                setProductView(stateObject);
                break;
            case MANUFACTURER_VIEW:
                setManufacturerListView(stateObject);
                break;
            default:
                break;
        }

    }

    /**
     * The unused View parameter gives the signature Android requires for handlers named in a
     * layout's onClick attribute.
     */
    public void setProductDetailsToDetails(View view) {
        // All views are removed first because each panel may already be attached here. Adding a
        // view that still has a parent throws.
        this.detailSwitcher.removeAllViews();
        this.detailSwitcher.addView(this.productDetails);
    }

    /**
     * Same swap as setProductDetailsToDetails, showing the alternatives panel.
     */
    public void setProductDetailsToAlternatives(View view) {
        this.detailSwitcher.removeAllViews();
        this.detailSwitcher.addView(this.productAlternatives);
    }

    /**
     * Same swap, showing the sources panel filled by setProductView.
     */
    public void setProductDetailsToSources(View view) {
        this.detailSwitcher.removeAllViews();
        this.detailSwitcher.addView(this.productSources);
    }

}
