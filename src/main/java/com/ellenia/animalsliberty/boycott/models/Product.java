/*
 * Data holder for one product row, built with setters, for example by the update parser. The
 * scalar fields mirror the database columns, and the category and manufacturer fields hold the
 * linked objects that the two IDs refer to. toString returns the title, so a list or label that
 * prints a Product shows its title.
 */
package com.ellenia.animalsliberty.boycott.models;

import java.util.Date;

/**
 * A product row of the boycott database, with its category and manufacturer attached.
 */
public class Product {
	private int productID;
	private String productTitle;
	private String productName;
	/**
	 * Kept next to the manufacturer object, and nothing here keeps the two in step:
	 * setManufacturerID does not change manufacturer, and setCategoryID does not change category.
	 */
	private int manufacturerID;
	private int categoryID;
	private String productDescription;
	private String supplierText;
	private String productImage;
	private Date created;
	private Date edited;
	/**
	 * Stored as a boolean, while the update JSON carries an int; the parser maps exactly 1 to true
	 * and any other value to false.
	 */
	private boolean hideProduct;
	/**
	 * Only written through setPriority, and this class has no getter; the update parser does not
	 * set it, so products built there keep 0.
	 */
	private int priority;
	private Category category;
	private Manufacturer manufacturer;

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getManufacturerID() {
		return manufacturerID;
	}

	public void setManufacturerID(int manufacturerID) {
		this.manufacturerID = manufacturerID;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSupplierText() {
		return supplierText;
	}

	public void setSupplierText(String supplierText) {
		this.supplierText = supplierText;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setEdited(Date edited) {
		this.edited = edited;
	}

	public boolean getHideProduct() {
		return hideProduct;
	}

	public void setHideProduct(boolean hideProduct) {
		this.hideProduct = hideProduct;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public Manufacturer getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(Manufacturer manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * The title names the product in page titles and back labels.
	 */
	public String toString() {
		return productTitle;
	}
}
