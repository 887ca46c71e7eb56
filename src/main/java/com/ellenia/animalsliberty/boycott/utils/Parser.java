package com.ellenia.animalsliberty.boycott.utils;

import android.util.Log;

import com.ellenia.animalsliberty.boycott.models.Category;
import com.ellenia.animalsliberty.boycott.models.Manufacturer;
import com.ellenia.animalsliberty.boycott.models.Product;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the update of the web service: one JSON object with the server's time of the answer
 * ("serverTime") and the arrays "categories", "manufacturers" and "products", whose objects'
 * keys are the database's column names.
 */
public class Parser {
	public static final String TAG = "Parser";

	/**
	 * Returns the server time, or "" when the answer is missing or not the update JSON.
	 */
	public static String parseServerTimeFromOldJson(String json) {
		try {
			return new JSONObject(json).getString("serverTime");
		} catch (Exception e) {
			Log.e(TAG, "no server time in the update: " + e);
			return "";
		}
	}

	/**
	 * Returns the new and changed rows, or an empty collection when the answer is missing or not
	 * the update JSON.
	 */
	public static UpdateCollection parseOldJSONUpdateForUpdateCollection(String json) {
		UpdateCollection updates = new UpdateCollection();
		DataUtils dataUtils = DataUtils.getInstance();
		try {
			JSONObject update = new JSONObject(json);

			JSONArray categories = update.getJSONArray("categories");
			for (int i = 0; i < categories.length(); i++) {
				JSONObject c = categories.getJSONObject(i);
				Category category = new Category(c.getInt("categoryID"));
				category.setCategoryName(c.getString("categoryName"));
				category.setReferenceID(c.getInt("referenceID"));
				updates.categories.add(category);
			}

			JSONArray manufacturers = update.getJSONArray("manufacturers");
			for (int i = 0; i < manufacturers.length(); i++) {
				JSONObject m = manufacturers.getJSONObject(i);
				Manufacturer manufacturer = new Manufacturer(m.getInt("manufacturerID"));
				manufacturer.setManufacturerName(m.getString("manufacturerName"));
				manufacturer.setParentID(m.getInt("parentID"));
				manufacturer.setBoycott(m.getInt("boycott"));
				manufacturer.setBoycottDescription(m.getString("boycottDescription"));
				manufacturer.setCreated(dataUtils.convertStringToDate(m.getString("created")));
				updates.manufacturers.add(manufacturer);
			}

			JSONArray products = update.getJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				JSONObject p = products.getJSONObject(i);
				Product product = new Product();
				product.setProductID(p.getInt("productID"));
				product.setProductTitle(p.getString("productTitle"));
				product.setProductName(p.getString("productName"));
				product.setManufacturerID(p.getInt("manufacturerID"));
				product.setCategoryID(p.getInt("categoryID"));
				product.setProductDescription(p.getString("productDescription"));
				product.setSupplierText(p.getString("supplierText"));
				product.setProductImage(p.getString("productImage"));
				product.setHideProduct(p.getInt("hideProduct") == 1);
				product.setCreated(dataUtils.convertStringToDate(p.getString("created")));
				updates.products.add(product);
			}
		} catch (Exception e) {
			Log.e(TAG, "the update could not be read: " + e);
			return new UpdateCollection();
		}
		return updates;
	}
}
