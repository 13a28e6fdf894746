/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: Data (a data element, base64 in the document), getValue().
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * A data element, decoded.
 */
public class Data extends PListObject {
	private final byte[] value;

	public Data(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}
}
