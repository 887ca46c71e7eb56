package com.ellenia.animalsliberty.boycott.models;

public class Alternative {

    // alternative ID in boycott database
	private int alternativeID;
	
    // product ID for alternative in boycott database
	private int productAlternativeID;

    // product ID for boycott database
	private int productID;
	
    // current product (the one from the barcode)
    public Product product;

    // the alternative product
    public Product alternativeProduct;

    // alternative product's manufacturer boycott status
    public int boycottStatus;
	
	public Alternative(Product prod, Product alt) {
		product = prod;
		alternativeProduct = alt;
        // The alternative product and its manufacturer must be non-null here, since the boycott
        // status is read once at construction and is not refreshed if the manufacturer changes
        // later.
        boycottStatus = alternativeProduct.getManufacturer().getBoycott();
	}

    public String getCategoryName() {
        return alternativeProduct.getCategory().getCategoryName();
    }
	
	public String toString() {
		return alternativeProduct.getProductTitle();
	}
	
	/**
	 * This returns the alternative's product ID, not the scanned product's or the stored
	 * alternativeID.
	 */
	public int getID() {
		return alternativeProduct.getProductID();
	}
}
