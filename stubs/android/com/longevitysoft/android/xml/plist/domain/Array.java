/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: Array, size(), get(int) (and add for the handler).
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * An array element: values in document order.
 */
public class Array extends PListObject {
	private final List<PListObject> items = new ArrayList<PListObject>();

	public void add(PListObject item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public PListObject get(int index) {
		return items.get(index);
	}
}
