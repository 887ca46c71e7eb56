/*
 * Binds Product objects to list_item_product rows: a logo decoded from an image file in the app's
 * private storage, the product name, and a boycott marker picked from the manufacturer's boycott
 * code. Rows are inflated only when no recycled view is passed in, and item IDs are product IDs.
 */
package com.ellenia.animalsliberty.boycott.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellenia.animalsliberty.boycott.R;
import com.ellenia.animalsliberty.boycott.models.Product;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

public class ListItemProductAdapter extends BaseAdapter {

	public static final String TAG = "ListItemProductAdapter";
	private ArrayList<Product> listItems;

	public ListItemProductAdapter(ArrayList<Product> listItems) {
		super();

        this.listItems = listItems;
	}

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The application context from DataUtils serves both inflation and the openFileInput
        // lookup below.
        Context context = DataUtils.getContext();

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_product, parent, false);
        }

        Product product = null;

        // Out-of-range positions are swallowed, and the row is returned without rebinding.
        try {
            product = listItems.get(position);
        } catch (Exception e) {
        }

        if (product != null) {

            // getProductImage is used as a file name inside the app's files directory, not as a
            // path or URL, and the bitmap is decoded synchronously inside getView for every bound
            // row.
            ImageView logo = (ImageView)v.findViewById(R.id.productLogo);

            try {
                // A missing or unreadable image file clears a recycled row's old logo.
                FileInputStream image = context.openFileInput(product.getProductImage());
                BufferedInputStream imageBuffer = new BufferedInputStream(image);
                Bitmap bImage = BitmapFactory.decodeStream(imageBuffer);
                logo.setImageBitmap(bImage);
                // Closing the buffered stream also closes the FileInputStream it wraps.
                imageBuffer.close();
            } catch (Exception e) {
                logo.setImageDrawable(null);
            }

            TextView tName = (TextView) v.findViewById(R.id.productName);
            if (tName != null) {
                tName.setText(product.getProductName());
            }

            ImageView iMarker = (ImageView) v.findViewById(R.id.boycott_marker_for_product);
            if (iMarker != null) {

                // Visibility is reset first because a recycled row may have been hidden by an
                // earlier unknown or unlisted code.
                iMarker.setVisibility(View.VISIBLE);
                switch(product.getManufacturer().getBoycott()) {
                    // Unknown status hides the marker; setting the green image before hiding
                    // matches the default branch, so both paths leave the same state.
                    case DataUtils.BOYCOTT_UNKNOWN: {
                        iMarker.setImageResource(R.drawable.green_marker_image);
                        iMarker.setVisibility(View.INVISIBLE);
                    }
                    break;

                    case DataUtils.BOYCOTT_RED: {
                        iMarker.setImageResource(R.drawable.red_marker_image);
                    }
                    break;

                    case DataUtils.BOYCOTT_YELLOW: {
                        iMarker.setImageResource(R.drawable.yellow_marker_image);
                    }
                    break;

                    case DataUtils.BOYCOTT_GREEN: {
                        iMarker.setImageResource(R.drawable.green_marker_image);
                    }
                    break;

                    case DataUtils.BOYCOTT_WHITE: {
                        iMarker.setImageResource(R.drawable.white_marker_image);
                    }
                    break;

                    // Any code outside the five constants is treated like unknown, with the marker
                    // hidden.
                    default: {
                        iMarker.setImageResource(R.drawable.green_marker_image);
                        iMarker.setVisibility(View.INVISIBLE);
                    }
                    break;
                }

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

    public long getItemId(int position) {
    	return listItems.get(position).getProductID();
    }
}
