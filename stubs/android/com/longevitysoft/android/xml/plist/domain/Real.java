/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: Real (a real element), getValue().
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * A real element.
 */
public class Real extends PListObject {
	private final Double value;

	public Real(Double value) {
		this.value = value;
	}

	public Double getValue() {
		return value;
	}
}
