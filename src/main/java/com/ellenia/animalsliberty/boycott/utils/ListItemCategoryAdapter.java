/*
 * Binds ListItemCategory objects to list_item_category rows, filling the category name, the count
 * in parentheses and the category ID as text. It inflates a row only when no recycled view is
 * passed in and reads the list the caller supplied, without copying it.
 */
package com.ellenia.animalsliberty.boycott.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellenia.animalsliberty.boycott.R;
import com.ellenia.animalsliberty.boycott.models.ListItemCategory;

import java.util.ArrayList;

public class ListItemCategoryAdapter extends BaseAdapter {
	
	public static final String TAG = "ListItemCategoryAdapter";
	private ArrayList<ListItemCategory> listItems;

	public ListItemCategoryAdapter(ArrayList<ListItemCategory> listItems) {
		super();

        this.listItems = listItems;
	}

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
        	 LayoutInflater vi = (LayoutInflater)DataUtils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_category, parent, false);
        }

        ListItemCategory lic = null;

        // A failed lookup leaves lic null, so an out-of-range position returns the inflated or
        // recycled row untouched.
        try {
        	lic = listItems.get(position);
        } catch (Exception e) {
        }

        if (lic != null) {

            TextView tName = (TextView) v.findViewById(R.id.categoryName);
            if (tName != null) {
                tName.setText(lic.toString());
            }

            TextView tNumber = (TextView) v.findViewById(R.id.numberOfProducts);
            if (tNumber != null) {
                // A count of 5 is shown as (5).
                tNumber.setText("("+lic.countString()+")");
            }

            TextView tId = (TextView) v.findViewById(R.id.categoryID);
            if (tId != null) {
                tId.setText(lic.iDString());
            }
        }

        return v;
    }

    public int getCount() {
    	return listItems.size();
    }

    public Object getItem(int position) {
    	return listItems.get(position);
    }

    /**
     * Row IDs are category IDs, so a selection callback receives the category's own ID rather than
     * the position.
     */
    public long getItemId(int position) {
    	return listItems.get(position).ID;
    }
	
}
