/*
 * Mutable data holder for one manufacturer record. Only the ID is set by the constructor; every
 * other field keeps its Java default (null or zero) until its setter runs, so a fresh instance
 * reports boycott code 0 and a null name.
 */
package com.ellenia.animalsliberty.boycott.models;

import java.util.Date;

public class Manufacturer {
	private int manufacturerID;
	private String manufacturerName;
	private int parentID;
	private int boycott;
	private String boycottDescription;
	private Date created;
	private Date edited;
	private String manufacturerKeywords;
	
	public Manufacturer(int manufacturerID) {
		this.manufacturerID = manufacturerID;
	}

	public int getManufacturerID() {
		return manufacturerID;
	}
	
	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	/**
	 * ListItemProductAdapter compares this code with the DataUtils boycott constants to pick a
	 * marker, and the Alternative constructor copies it once, so a later change does not reach an
	 * existing Alternative.
	 */
	public int getBoycott() {
		return boycott;
	}

	public void setBoycott(int boycott) {
		this.boycott = boycott;
	}

	public String getBoycottDescription() {
		return boycottDescription;
	}

	public void setBoycottDescription(String boycottDescription) {
		this.boycottDescription = boycottDescription;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getEdited() {
		return edited;
	}

	public void setEdited(Date edited) {
		this.edited = edited;
	}
	
	public String getManufacturerKeywords() {
		return manufacturerKeywords;
	}

	public void setManufacturerKeywords(String manufacturerKeys) {
		this.manufacturerKeywords = manufacturerKeys;
	}
	
	/**
	 * Returns the raw name, which is null until setManufacturerName is called.
	 */
	public String toString() {
		return manufacturerName;
	}

}
