package com.ellenia.animalsliberty.boycott.utils;

import com.ellenia.animalsliberty.boycott.models.Category;
import com.ellenia.animalsliberty.boycott.models.Manufacturer;
import com.ellenia.animalsliberty.boycott.models.Product;

import java.util.ArrayList;

/**
 * The categories, manufacturers and products that the web service reports as new or changed.
 */
public class UpdateCollection {
	public ArrayList<Category> categories = new ArrayList<Category>();
	public ArrayList<Manufacturer> manufacturers = new ArrayList<Manufacturer>();
	public ArrayList<Product> products = new ArrayList<Product>();
}
