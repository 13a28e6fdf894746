/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: Integer2 (an integer element), getValue().
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * An integer element.
 */
public class Integer2 extends PListObject {
	private final Integer value;

	public Integer2(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
