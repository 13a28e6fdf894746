/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: Date (a date element, ISO 8601 in UTC), getValue().
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * A date element.
 */
public class Date extends PListObject {
	private final java.util.Date value;

	public Date(java.util.Date value) {
		this.value = value;
	}

	public java.util.Date getValue() {
		return value;
	}
}
