/*
 * Runs the free-text search tab. It places the search form and two result layouts, one for
 * products and one for categories, into the inherited flipper at slots 3, 4 and 5, and tracks the
 * screen shown with the inherited history stack. A search calls run() with the entered text;
 * searchHandler then pushes a product-result entry. The switch buttons pop the current result
 * entry and push the other kind, so the two result lists replace each other instead of stacking.
 * Tapping a category result pushes that category's matching products. The refresh button reloads
 * the data in an AsyncTask while a spinner blocks the screen.
 */
package com.ellenia.animalsliberty.boycott.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ellenia.animalsliberty.boycott.NavigationActivity;
import com.ellenia.animalsliberty.boycott.R;
import com.ellenia.animalsliberty.boycott.models.Category;
import com.ellenia.animalsliberty.boycott.models.ListItemCategory;
import com.ellenia.animalsliberty.boycott.models.Product;
import com.ellenia.animalsliberty.boycott.utils.DataUtils;
import com.ellenia.animalsliberty.boycott.utils.HistoryStack;
import com.ellenia.animalsliberty.boycott.utils.ListItemCategoryAdapter;
import com.ellenia.animalsliberty.boycott.utils.ListItemProductAdapter;

import java.util.ArrayList;

public class SearchActivity extends StackViewActivity {
	public static final String TAG = "SearchActivity";
	/**
	 * These three slots are filled in ascending order in onCreate, so each addView index equals
	 * the flipper's child count at that moment, given that three children already exist.
	 */
	public static final int SEARCH_VIEW = 3;
	public static final int SEARCH_RESULT_VIEW_P = 4;
	public static final int SEARCH_RESULT_VIEW_C = 5;
	
	/**
	 * The category results of the last completed search, taken from DataUtils.searchCListItems.
	 * The switcher pushes them when going from product to category results.
	 */
	protected ArrayList<ListItemCategory> baseCategories;
	/**
	 * The search-filtered products of the category result tapped last.
	 */
	protected ArrayList<Product> baseCategoryProducts;
	

	/**
	 * Built on the thread that constructs the activity, so pushing and drawing the result entry
	 * happens on the main thread. If run() left baseProducts null, only the spinner is closed and
	 * no result screen appears.
	 */
	private Handler searchHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {		
						
			spinner.dismiss();		
			
			if (baseProducts != null) {				
				baseCategories = DataUtils.getInstance().searchCListItems;
				
				// Result entries get an empty title and the search label as the title to go back
				// to. catListItemClickListener depends on that empty title.
				setSearchResultProductsView(theStack.push(baseProducts, 0, SEARCH_RESULT_VIEW_P, "", getString(R.string.nav_search)));				
			} 

		}
	};
	
	/**
	 * Only closes the spinner when a database update finishes; no screen is redrawn.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			spinner.dismiss();
		}
	};

				
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // we get this view (search_view.xml)
        View searchView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_view, null);
        // ...and add it to our custom flipper
        generalFlipper.addView(searchView, SEARCH_VIEW);
        
        // this view is used after searching, until then it is hidden
        View searchResultProducts = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_result_products, null);
        View searchResultCategories = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_result_categories, null);

        // switch from the product results to the category results
        Button resultCategoriesButton = (Button) searchResultProducts.findViewById(R.id.search_result_product_button_categories);
        // Both switch buttons share one listener, which picks the direction from the top stack
        // entry and not from the button pressed.
        resultCategoriesButton.setOnClickListener(onClickResultSwitcher);

        // switch from the category results to the product results
        Button resultProductsButton = (Button) searchResultCategories.findViewById(R.id.search_result_categories_button_products);
        resultProductsButton.setOnClickListener(onClickResultSwitcher);
                  
		// listen to state changes of back button (in search_result_products.xml and search_result_categories.xml)
    	Button backButtonP = (Button) searchResultProducts.findViewById(R.id.back_button);
    	// Both result layouts use the inherited back listener for their back buttons.
    	backButtonP.setOnClickListener(onBackButtonClickListener);
    	Button backButtonC = (Button) searchResultCategories.findViewById(R.id.back_button);
    	backButtonC.setOnClickListener(onBackButtonClickListener);
                      
        // The product results must be added before the category results so that index 4 exists
        // when index 5 is inserted.
        generalFlipper.addView(searchResultProducts, SEARCH_RESULT_VIEW_P);
        generalFlipper.addView(searchResultCategories, SEARCH_RESULT_VIEW_C);
        
        // The base entry holds an empty list because the search form shows no list data.
        setSearchView(theStack.push(new ArrayList<Object>(), 0, SEARCH_VIEW, getString(R.string.nav_search), ""));
    }
			
	
	/*
	 * This will run in a background thread (the main thread blocks the spinner).
	 * Of course, don't modify the UI from here.
	 * After all the work is done, a message is sent to searchHandler so that
	 * you can know things are done.
	 */
	public void run() {		
		// Runs off the main thread, so it only stores the products and hands the drawing to
		// searchHandler.
		baseProducts = 
			DataUtils.getInstance().getProductsForSearchString(searchString, DataUtils.SEARCH_CONTEXT_SEARCH);
		searchHandler.sendEmptyMessage(0);	
	}
	
	/**
	 * Pops before pushing so the stack depth stays the same. For example, [search, products]
	 * becomes [search, categories] and then [search, products] again. If the top entry is any
	 * other view, nothing happens.
	 */
	private View.OnClickListener onClickResultSwitcher = new View.OnClickListener() {
		public void onClick (View v) 
		{			
			//TODO: this should be handled in StackViewActivity somehow...
			HistoryStack.StateObject currentState = theStack.peek();
			switch(currentState.getViewIndex()) {
			case SEARCH_RESULT_VIEW_P:				
				theStack.pop();				
				setSearchResultCategoriesView(theStack.push(baseCategories, 0, SEARCH_RESULT_VIEW_C, 
						"", getString(R.string.nav_search)));				
				break;				
			case SEARCH_RESULT_VIEW_C:
				theStack.pop();
				setSearchResultProductsView(theStack.push(baseProducts, 0, SEARCH_RESULT_VIEW_P, 
						"", getString(R.string.nav_search)));				
				break;				
			default:
				break;
			}	
		}
	};
	
	/**
	 * Covers the three search views and the shared product, product detail and manufacturer views.
	 * An unknown index leaves the screen as it is.
	 */
	public void resetView(HistoryStack.StateObject stateObject) {		
		int viewIndex = stateObject.getViewIndex();
		switch(viewIndex) {
	    	case PRODUCTS_VIEW:
	    		setProductsListView(stateObject);
	    		break;
	    	case PRODUCT_VIEW:
	    		setProductView(stateObject);
	    		break;
	    	case MANUFACTURER_VIEW:
	    		setManufacturerListView(stateObject);
	    		break;
	    	case SEARCH_VIEW:
	    		setSearchView(stateObject);	    		
	    		break;	    		
	    	case SEARCH_RESULT_VIEW_P:
	    		setSearchResultProductsView(stateObject);
	    		break;
	    	case SEARCH_RESULT_VIEW_C:
	    		setSearchResultCategoriesView(stateObject);
	    		break;
	    	default:
	    		break;
	    	
		}
	}
	
	public void setSearchView(HistoryStack.StateObject stateObject) {							
		View searchView = setCurrentViewHead(stateObject);
		Button searchButton = (Button) searchView.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText textField = (EditText) findViewById(R.id.searchTextEntry);
				searchString = textField.getText().toString();
				// Hides the keyboard using the button's window token, which belongs to the same
				// window as the text field.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			    Log.d(TAG, ":::::" + "searchWords: " + searchString);
				getMeTheSearchResult();				
			}

		});	
		EditText textField = (EditText) searchView.findViewById(R.id.searchTextEntry);			
		textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a null event or a key-down starts a search. Key-ups and other actions are
				// consumed without searching, so one Enter press searches once.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				searchString = v.getText().toString();
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				getMeTheSearchResult();
				return true;
			}

		});
		
		// Starts a forced data reload; see updateDatabase.
		ImageButton refreshButton = (ImageButton) searchView.findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateDatabase();	
			}
		});
		ClickableSpan helpClickSpan;

        // The four tag description TextViews of the search view:
        final TextView textView_red;
        final TextView textView_green;
        final TextView textView_yellow;
        final TextView textView_black;

        // Getting their references:
        textView_red = (TextView) searchView.findViewById(R.id.textView_red);
        textView_green = (TextView) searchView.findViewById(R.id.textView_green);
        textView_yellow = (TextView) searchView.findViewById(R.id.textView_yellow);
        textView_black = (TextView) searchView.findViewById(R.id.textView_black);

        String redTextString = getResources().getString(R.string.red_tag_description);	        
        String yellowTextString = getResources().getString(R.string.yellow_tag_description);
        String greenTextString = getResources().getString(R.string.green_tag_description);
        String blackTextString = getResources().getString(R.string.black_tag_description);

        // This array and viewStrings are paired by index, so both must keep the order red, green,
        // yellow, black.
        final TextView[] views = { textView_red, textView_green, textView_yellow,
                textView_black };

        final String[] viewStrings = { redTextString, greenTextString,
                yellowTextString, blackTextString };

        helpClickSpan = new ClickableSpan() {
        	@Override
            public void onClick(View widget) {            	
                Intent intent = new Intent().setClass(DataUtils.getContext(), HelpActivity.class);
                startActivity(intent);                	
            }
        };       
        // highlight the word in each description that contains it
        for (int i = 0; i < 4; i++) {
            TextView tview = views[i];
            String touchStr = "Tierquälereien";
            String textStr = viewStrings[i];
            int pos1 = textStr.indexOf(touchStr);                
            // A description is changed only when the keyword appears after its first character.
            // For example, the keyword at index 10 spans characters 10 up to 24, since the keyword
            // is 14 characters long. Text where indexOf returns -1 or 0 keeps what the layout set.
            if (pos1 > 0) {
                SpannableString spStr = new SpannableString(textStr);

                // draw it underlined...
                spStr.setSpan(new UnderlineSpan(), pos1, pos1+touchStr.length(), 0);                    
                // colorize
                spStr.setSpan(new ForegroundColorSpan(Color.argb(255, 11, 119, 16)), pos1, pos1+touchStr.length(), 0);
                // and set it.
                tview.setText(spStr,TextView.BufferType.SPANNABLE);
            }
        }

	}
	
	
	/**
	 * Switches the tab host that NavigationActivity returns to the tab at index 4.
	 */
	public void onTextClick(View v) {
		NavigationActivity.getCurrentTabHost().setCurrentTab(4);
	}
	
	
	/**
	 * Shows the flipper child directly instead of using setCurrentViewHead, and reads the list
	 * from that child.
	 */
	public void setSearchResultProductsView(HistoryStack.StateObject stateObject) {	
		//show the stateObject's view in the generalFlipper
		generalFlipper.setDisplayedChild(stateObject.getViewIndex());
		View searchResultView = generalFlipper.getChildAt(stateObject.getViewIndex());
		ListView list = (ListView) searchResultView.findViewById(R.id.product_list_view);		
		// Because of erasure, the cast only checks for an ArrayList, so only a base of another
		// class reaches the catch. In that case the list keeps its previous adapter, but the click
		// listener is still set.
		try {
			ListItemProductAdapter lvAdapter =
				new ListItemProductAdapter((ArrayList<Product>)stateObject.getViewBase());

			list.setAdapter(lvAdapter);
		} catch (ClassCastException e) {
			Log.e(TAG, "Could cast base list to ArrayList<Product>");
		}
		list.setOnItemClickListener(productClickItemListener);
		searchResultView.invalidate();
	}
	
	public void setSearchResultCategoriesView(HistoryStack.StateObject stateObject) {
		generalFlipper.setDisplayedChild(stateObject.getViewIndex());
		View searchResultView = generalFlipper.getChildAt(stateObject.getViewIndex());
		ListView list = (ListView) searchResultView.findViewById(R.id.category_list_view);		
		try {
			ListItemCategoryAdapter lvAdapter =
				new ListItemCategoryAdapter((ArrayList<ListItemCategory>)stateObject.getViewBase());
			list.setAdapter(lvAdapter);
		} catch (ClassCastException e) {
			Log.e(TAG, "Could cast base list to ArrayList<ListItemCategory>");
		}
		// Row taps go to this class's own listener, which reads the search-filtered products.
		list.setOnItemClickListener(catListItemClickListener);
		searchResultView.invalidate();
	}

	/**
	 * The row id indexes DataUtils.categories, but the products come from searchCList, so only the
	 * products that matched the search are listed.
	 */
	public AdapterView.OnItemClickListener catListItemClickListener = new AdapterView.OnItemClickListener()  {
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			theStack.updatePosition(position);
			Category currentCategory = DataUtils.getInstance().categories.get((int) id);
			baseCategoryProducts = DataUtils.getInstance().searchCList.get(currentCategory);
			// in order to maintain the back-stack correctly we have to get
			// the title before we push
			String currentTitle = theStack.peekTitle();
			// Result entries are pushed with an empty title. An empty title is therefore replaced
			// by the category tab label, so the product list always has a title to return to.
			if(currentTitle.equals("")) currentTitle = getString(R.string.nav_cat);
			// Pushes the filtered product list at row 0, titled with the category's text.
			setProductsListView(theStack.push(DataUtils.getInstance().searchCList.get(currentCategory), 
					0, PRODUCTS_VIEW, currentCategory.toString(),
					currentTitle));		
			view.invalidate();
		}		
	};

    
	/**
	 * Indeterminate is true and cancelable is false, so the spinner stays until updateHandler
	 * dismisses it.
	 */
	protected void updateDatabase() {		
		spinner = ProgressDialog.show(this, " ", getString(R.string.updating_database_string), true, false);
		new AsyncTask<Object, Object, Object>() {			
			@Override
			protected Object doInBackground(Object... objects) {
				// Sets the static flag only around this one update call, so other updates run with
				// it false.
				DataUtils.forceUpdate = true;
				DataUtils.getInstance().updateData();
				DataUtils.forceUpdate = false;				
				return null;				
			}
			
			@Override
			protected void onPostExecute(Object o) {				
				// Runs after doInBackground returns, and closes the spinner through updateHandler.
				updateHandler.sendEmptyMessage(0);
			}
		}.execute();
		

	}
	
}
