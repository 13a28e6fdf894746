/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: True (a true element), getValue().
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * A true element.
 */
public class True extends PListObject {

	public Boolean getValue() {
		return Boolean.TRUE;
	}
}
