/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: PListObject, the common type of every value a parsed plist holds.
 */
package com.longevitysoft.android.xml.plist.domain;

/**
 * A value of a property list: Dict, Array, String, Integer, Real, True, False, Date or Data.
 */
public abstract class PListObject {
}
