/*
 * Holds one sub-book entry: its internal name, an optional print name and the book it belongs to.
 * The book name is set only through setGroup, and getGroup, getBookString and getBookName all
 * return that one field.
 */
package com.selravel.jwhelper;

public class SubBookListItem {
	private String SubBookName;
	protected String BookName;
	/**
	 * Defaults to "" so getSubBookPrintName returns an empty string, not null, after the
	 * one-argument constructor.
	 */
	private String SubBookPrintName = "";
	public Boolean InLocalCache= false;

	public SubBookListItem(String SubBookName) {
		this.SubBookName = SubBookName;
	}
	
	public SubBookListItem(String SubBookName, String SubBookPrintName) {
		this.SubBookName = SubBookName;
		this.SubBookPrintName = SubBookPrintName;
	}

	public String getGroup() {
		return BookName;
	}
	public String getBookString() {
		return BookName;
	}
	
	public void setGroup(String group) {
		BookName = group;
	}
	
	public String getBookName() {
		return BookName;
	}
	
	public String getSubBookName() {
		return SubBookName;
	}
	
	public String getSubBookPrintName() {
		return SubBookPrintName;
	}
	
	public String toString() {
		// BookName stays null until setGroup runs, so string concatenation shows it as "null".
		return "[SubBookListItem: " + getBookName() + ", " + getSubBookName();
	}
}
