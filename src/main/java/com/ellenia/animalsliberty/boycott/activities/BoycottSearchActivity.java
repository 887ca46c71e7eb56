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
import com.ellenia.animalsliberty.boycott.models.ListItemBoycott;
import com.ellenia.animalsliberty.boycott.utils.DataUtils;
import com.ellenia.animalsliberty.boycott.utils.HistoryStack;
import com.ellenia.animalsliberty.boycott.utils.ListItemBoycottAdapter;

import java.util.ArrayList;

/*
 * Handles the boycott list tab.
 */
public class BoycottSearchActivity extends StackViewActivity {
	public static final String TAG = "BoycottSearchActivity";
	public static final int BOYCOTT_VIEW = 3;
	private ArrayList<ListItemBoycott> boycottList;

	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread after run() has posted its message, so dismissing the spinner
			// and rebuilding the list are allowed here.
			spinner.dismiss();		
			boycottList = DataUtils.getInstance().boycottListItems;			
			
			//TODO: should we update the whole stack here then?
			theStack.updateBase(boycottList);			
			setBoycottSearchView(theStack.peek());			
		}
	};

	@Override
	public void onCreate(Bundle icicle) {		
		// The base class must run first, because generalFlipper and theStack used below come from
		// it.
		super.onCreate(icicle);
		// we get this view (search_boycott_view.xml)
		View categorySearchView = (
				(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.search_boycott_view, null);

		// ...and add it to our custom flipper
		generalFlipper.addView(categorySearchView, BOYCOTT_VIEW);				
		boycottList = DataUtils.getInstance().boycottListItems;
		// Pushes the root state of this tab with an empty parent title; the later item clicks read
		// this title as their back label.
		setBoycottSearchView(theStack.push(boycottList, 0, BOYCOTT_VIEW, 
				getString(R.string.nav_boycott_search), ""));		
	}

	/*
	 * This will run in a background thread (the main thread blocks the spinner).
	 * Of course, don't modify the UI from here.
	 * After all the work is done, a message is sent to searchHandler so that
	 * you can know things are done.
	 */
	public void run() {		
		baseProducts = DataUtils.getInstance().getProductsForSearchString(searchString, DataUtils.SEARCH_CONTEXT_BOYCOTT);
		searchHandler.sendEmptyMessage(0);		
	}
	
	/**
	 * Rebuilds the list page from a stack state each time it is shown, so the listeners are bound
	 * again on every call.
	 */
	public void setBoycottSearchView(HistoryStack.StateObject stateObject) {							
		View baseBoycottListView = setCurrentViewHead(stateObject);
		ListView boyListView = 
			(ListView)baseBoycottListView.findViewById(R.id.boycott_list);
		ListItemBoycottAdapter lvAdapter =
			new ListItemBoycottAdapter((ArrayList<ListItemBoycott>)stateObject.getViewBase());
		boyListView.setAdapter(lvAdapter);		
		boyListView.setOnItemClickListener(boyListItemClickListener);
		Button searchButton = (Button) baseBoycottListView.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Looked up through the activity, not the inflated page, so it finds the first
				// view in the window with this id.
				EditText textField = (EditText) findViewById(R.id.searchTextEntry);
				searchString = textField.getText().toString();
				imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
				Log.d(TAG, ":::::" + "searchWords: " + searchString);
				getMeTheSearchResult();
			}

		});	
		EditText textField = 
			(EditText) baseBoycottListView.findViewById(R.id.searchTextEntry);		
		textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				searchString = v.getText().toString();
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				getMeTheSearchResult();
				// Returning true consumes every editor action; an Enter key searches on key down only.
				return true;
			}

		});
	}

	
	public AdapterView.OnItemClickListener boyListItemClickListener = new AdapterView.OnItemClickListener()  {
		public void onItemClick(AdapterView<?> parent,View view,int position, long id) {	
			// Stores the tapped position in the current state before pushing, so going back can
			// return to the same place in the list.
			theStack.updatePosition(position);
			// The adapter's row id is used as the index into boycottList; the two must stay
			// aligned.
			int currentBoycott = (int)id;
			baseProducts = DataUtils.getInstance().boycottList.get(currentBoycott);
			Log.d(TAG, "products number of: " + baseProducts.size() + ", position: " + 
					position + " boycott: " + currentBoycott);					
			//in order to maintain the back-stack correctly we have to get
			//the title before we push
			String currentTitle = theStack.peekTitle();
			setProductsListView(theStack.push(DataUtils.getInstance().boycottList.get(currentBoycott), 0, 
					PRODUCTS_VIEW, 
					Integer.toString(currentBoycott), currentTitle));		
			view.invalidate();
		}
				
	};

	
	/**
	 * Maps a state's view index to the matching setter; 0 to 2 are shared pages and 3 is this
	 * tab's own page.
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
	    	case BOYCOTT_VIEW:
	    		setBoycottSearchView(stateObject);	    		
	    		break;	    		
	    	default:
	    		break;
	    	
		}
	}
}
