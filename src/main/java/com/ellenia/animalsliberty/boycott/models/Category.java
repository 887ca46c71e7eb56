/*
 * Holds a category's ID, name and reference ID. The constructor sets only the ID, and the other
 * fields come through setters. compareTo and toString both use the name, so it must be set before
 * a category is sorted, compared or shown in a list.
 */
package com.ellenia.animalsliberty.boycott.models;

/**
 * A product category. Categories key the TreeMaps of DataUtils, so they are ordered by name.
 */
public class Category implements Comparable<Category> {
	private int categoryID;
	private String categoryName;
	private int referenceID;

	public Category(int categoryID) {
		this.categoryID = categoryID;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getReferenceID() {
		return referenceID;
	}

	public void setReferenceID(int referenceID) {
		this.referenceID = referenceID;
	}

	/**
	 * Compares by name alone, so two categories with equal names are one key in a TreeMap, and a
	 * null name throws NullPointerException.
	 */
	public int compareTo(Category other) {
		return categoryName.compareTo(other.categoryName);
	}

	public String toString() {
		return categoryName;
	}
}
