/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: PList, getRootElement() (and setRootElement for the handler).
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * A parsed property list: the value inside the plist element.
 */
public class PList {
	private PListObject rootElement;

	public PListObject getRootElement() {
		return rootElement;
	}

	public void setRootElement(PListObject rootElement) {
		this.rootElement = rootElement;
	}
}
