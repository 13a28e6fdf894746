/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: Integer (an integer element), getValue().
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * An integer element.
 */
public class Integer extends PListObject {
	private final java.lang.Integer value;

	public Integer(java.lang.Integer value) {
		this.value = value;
	}

	public java.lang.Integer getValue() {
		return value;
	}
}
