/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: String (a string element), getValue().
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * A string element.
 */
public class String extends PListObject {
	private final java.lang.String value;

	public String(java.lang.String value) {
		this.value = value;
	}

	public java.lang.String getValue() {
		return value;
	}
}
