/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: False (a false element), getValue(). Callers test for it with instanceof.
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * A false element.
 */
public class False extends PListObject {

	public Boolean getValue() {
		return Boolean.FALSE;
	}
}
