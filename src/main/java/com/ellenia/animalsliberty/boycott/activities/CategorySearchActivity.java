/*
 * Drives the category tab by placing the category list layout into the inherited flipper and
 * tracking the screens shown on it with the inherited history stack. Tapping a category pushes
 * that category's product list onto the stack. Back pops entries until only the base category
 * entry remains, and resetView redraws whichever entry is then on top. A search calls run(), which
 * stores the matching products and messages searchHandler. The handler then puts the current
 * category items into the stack's base entry and redraws the top screen.
 */
package com.ellenia.animalsliberty.boycott.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellenia.animalsliberty.boycott.R;
import com.ellenia.animalsliberty.boycott.models.Category;
import com.ellenia.animalsliberty.boycott.models.ListItemCategory;
import com.ellenia.animalsliberty.boycott.utils.DataUtils;
import com.ellenia.animalsliberty.boycott.utils.HistoryStack;
import com.ellenia.animalsliberty.boycott.utils.ListItemCategoryAdapter;

import java.util.ArrayList;

/*
 * Handles the category search tab.
 */
public class CategorySearchActivity extends StackViewActivity {
	public static final String TAG = "CategorySearchActivity";
	/**
	 * Serves both as the flipper slot this layout is inserted at and as the view index that
	 * resetView dispatches on. Because addView with an index needs that many children already
	 * present, the flipper must hold at least three children before onCreate runs this.
	 */
	public static final int CATEGORY_VIEW = 3;

	/**
	 * The category items last read from DataUtils after a search. They end up as the data of the
	 * stack's base entry.
	 */
	private ArrayList<ListItemCategory> categories_list;
	/**
	 * The category whose row was tapped last, looked up from the row id in
	 * catListItemClickListener.
	 */
	protected Category currentCategory;

	/**
	 * Built with the no-argument Handler constructor during construction, so handleMessage runs on
	 * the main thread. That is why run() posts here instead of touching views itself.
	 */
	private Handler searchHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			spinner.dismiss();
			categories_list = DataUtils.getInstance().categoryListItems;
			Log.d(TAG, "categories_list.size: " + categories_list.size());
	
			// Only the bottom entry gets the new items. If the user is deeper in the stack, the
			// screen redrawn from peek() is that deeper one, and the category list shows the new
			// items only once it is back on top.
			theStack.updateBase(categories_list);
			setCategorySearchView(theStack.peek());			
		}
	};
				
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        //we get this view (search_category_view.xml)
        View categorySearchView = ((LayoutInflater)
          getSystemService(Context.LAYOUT_INFLATER_SERVICE))
          .inflate(R.layout.search_category_view, null);        
        //..and add it to our custom flipper at position 3
        generalFlipper.addView(categorySearchView, CATEGORY_VIEW);
        
        //TODO: could do something useful like a list of the most popular categories... 
        
        setCategorySearchView(
        		theStack.push(
        				DataUtils.getInstance().categoryListItems, 0, 
        				CATEGORY_VIEW, getString(R.string.nav_cat), ""));        
    }
		

	/*
	 * This will run in a background thread (the main thread blocks the spinner).
	 * Of course, don't modify the UI from here.
	 * After all the work is done, a message is sent to searchHandler so that
	 * you can know things are done.
	 */
	public void run() {		
		// Only the products are stored on this thread. The category items the handler shows are
		// read back from DataUtils afterwards.
		baseProducts =				
			DataUtils.getInstance().getProductsForSearchString(searchString, DataUtils.SEARCH_CONTEXT_CATEGORY);
		// The message carries no data; the handler ignores it.
		searchHandler.sendEmptyMessage(0);		
	}
	
	@Override
	public void onBackPressed(){		
		// The base category entry is never popped, so Back on the category list falls through to
		// the default behaviour.
		if(theStack.size() > 1) {
			theStack.pop();
			// Peeks after popping so that the screen below the removed entry is rebuilt from its
			// saved state.
			resetView(theStack.peek());	    						    														
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Indexes not listed here fall into default and leave the display unchanged.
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
	    	case CATEGORY_VIEW:
	    		setCategorySearchView(stateObject);	    		
	    		break;	    		
	    	default:
	    		break;
		}
	}	
		
	
	public void setCategorySearchView(HistoryStack.StateObject stateObject) {						
		View baseCategoryListView = setCurrentViewHead(stateObject);
		generalFlipper.getChildAt(stateObject.getViewIndex());
		ListView catListView = 
			(ListView)baseCategoryListView.findViewById(R.id.category_list);
		// The unchecked cast expects the entry's base to be an ArrayList of category items, which
		// is what onCreate and searchHandler put into the base entry.
		ListItemCategoryAdapter lvAdapter =
			new ListItemCategoryAdapter((ArrayList<ListItemCategory>)stateObject.getViewBase());				
		catListView.setAdapter(lvAdapter);
		catListView.setOnItemClickListener(catListItemClickListener);
		Button searchButton = (Button) baseCategoryListView.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText textField = (EditText) findViewById(R.id.searchTextEntry);
				searchString = textField.getText().toString();
				imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
				getMeTheSearchResult();
			}
		});	
		EditText textField = 
			(EditText) baseCategoryListView.findViewById(R.id.searchTextEntry);		
		textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A null event, as from an IME action button, searches. For a hardware Enter key
				// only the key-down searches, so one press gives one search while the key-up is
				// still consumed.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				searchString = v.getText().toString();
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				getMeTheSearchResult();				
				return true;
			}

		});
	}	
	/**
	 * The row id is used as an index into DataUtils.categories, so the adapter's ids must match
	 * positions in that list.
	 */
	public AdapterView.OnItemClickListener catListItemClickListener = new AdapterView.OnItemClickListener()  {
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			// Records the tapped row on the entry that is about to be covered, before the new
			// entry is pushed.
			theStack.updatePosition(position);
			currentCategory = DataUtils.getInstance().categories.get((int) id);
			baseProducts = DataUtils.getInstance().categoryList.get(currentCategory);
			Log.d(TAG, "products number of: " + baseProducts.size() + ", position: " + 
					position + " category: " + currentCategory.toString());										
			//in order to maintain the back-stack correctly we have to get
			//the title before we push
			String currentTitle = theStack.peekTitle();
			// The new entry starts at row 0. It is titled with the category's text and carries the
			// title of the screen being left.
			setProductsListView(theStack.push(DataUtils.getInstance().categoryList.get(currentCategory), 
					0, PRODUCTS_VIEW, 
					currentCategory.toString(), currentTitle));		
			view.invalidate();
		}		
	};

}
