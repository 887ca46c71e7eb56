/*
 * Shows one row per ListItemBoycott: a coloured marker image chosen from the status code and the
 * product count in parentheses. Rows are inflated from list_item_boycott only when no recycled
 * view is passed in, and the item ID is the status code rather than the position.
 */
package com.ellenia.animalsliberty.boycott.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellenia.animalsliberty.boycott.R;
import com.ellenia.animalsliberty.boycott.models.ListItemBoycott;

import java.util.ArrayList;

public class ListItemBoycottAdapter extends BaseAdapter {

	public static final String TAG = "ListItemBoycottAdapter";
	private ArrayList<ListItemBoycott> listItems;

	public ListItemBoycottAdapter(ArrayList<ListItemBoycott> arrayList) {
		super();
		listItems = arrayList;
	}

    public int getCount() {
    	return listItems.size();
    }

    public Object getItem(int position) {
    	return listItems.get(position);
    }

    public long getItemId(int position) {
    	// Two rows with the same status code therefore report the same ID.
    	return listItems.get(position).status;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
        	 LayoutInflater vi = (LayoutInflater)DataUtils.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_boycott, parent, false);
        }

        // An out-of-range position is swallowed below and leaves lib null, so the row is returned
        // without rebinding instead of throwing.
        ListItemBoycott lib = null;

        try {
        	lib = listItems.get(position);
        } catch (Exception e) {
        }

        if (lib != null) {

            ImageView iMarker = (ImageView) v.findViewById(R.id.boycottStatus);
            if (iMarker != null) {
                // BOYCOTT_UNKNOWN and any code not listed set no image, so a recycled row keeps
                // whatever marker it last showed.
                switch (lib.status) {
                    case DataUtils.BOYCOTT_UNKNOWN:
                        break;
                    case DataUtils.BOYCOTT_RED:
                        iMarker.setImageResource(R.drawable.red_marker_image);
                        break;
                    case DataUtils.BOYCOTT_YELLOW:
                        iMarker.setImageResource(R.drawable.yellow_marker_image);
                        break;
                    case DataUtils.BOYCOTT_GREEN:
                        iMarker.setImageResource(R.drawable.green_marker_image);
                        break;
                    case DataUtils.BOYCOTT_WHITE:
                        iMarker.setImageResource(R.drawable.white_marker_image);
                        break;
                }
            }

            TextView tNumber = (TextView) v.findViewById(R.id.numberOfProducts);
            if (tNumber != null) {
                // A count of 12 is shown as (12).
                tNumber.setText("("+lib.countString()+")");
            }
        }

        return v;
    }

}
