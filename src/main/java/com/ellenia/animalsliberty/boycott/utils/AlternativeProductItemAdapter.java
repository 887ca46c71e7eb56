/*
 * Binds a list of Product objects to rows inflated from list_item_alternative, showing each
 * product's category name and product name. The adapter keeps the caller's list by reference, so
 * edits to it show after notifyDataSetChanged, which here only calls the base class. Row IDs are
 * product IDs, not positions.
 */
package com.ellenia.animalsliberty.boycott.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellenia.animalsliberty.boycott.R;
import com.ellenia.animalsliberty.boycott.models.Product;

import java.util.ArrayList;

public class AlternativeProductItemAdapter extends BaseAdapter {

	public static final String TAG = "AlternativeProductItemAdapter";

	protected ArrayList<Product> alternatives;

	public AlternativeProductItemAdapter(ArrayList<Product> products) {
		super();

		alternatives = products;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Product product;

		View v = convertView;

		// Inflation uses the application context from DataUtils, and only happens when the list
		// view offers no recycled row.
		if (v == null) {

			LayoutInflater vi = (LayoutInflater) DataUtils.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.list_item_alternative, parent, false);
		}

		product = alternatives.get(position);

		// A null entry skips both setters, so a recycled row keeps the texts of whichever product
		// it showed before.
		if (product != null) {

			TextView tCat = (TextView) v.findViewById(R.id.alternative_category);
			if (tCat != null) {
				tCat.setText(product.getCategory().getCategoryName());
			}

			TextView tName = (TextView) v.findViewById(R.id.alternative_product_name);
			if (tName != null) {
				tName.setText(product.getProductName());
			}
		}

		return v;
	}

	@Override
	public int getCount() {
		return alternatives.size();
	}

	@Override
	public Object getItem(int position) {
		return alternatives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return alternatives.get(position).getProductID();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

}
