/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: Dict, getConfiguration, getConfigurationInteger, getConfigurationArray,
 * getConfigurationObject (and putConfig for the handler).
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dict element: values by key, in document order. Each getter returns null for a missing key
 * and throws ClassCastException when the value has another type.
 */
public class Dict extends PListObject {
	private final Map<java.lang.String, PListObject> configMap =
			new LinkedHashMap<java.lang.String, PListObject>();

	public void putConfig(java.lang.String key, PListObject value) {
		configMap.put(key, value);
	}

	/**
	 * @return the string element under key
	 */
	public String getConfiguration(java.lang.String key) {
		return (String) configMap.get(key);
	}

	/**
	 * @return the integer element under key
	 */
	public Integer getConfigurationInteger(java.lang.String key) {
		return (Integer) configMap.get(key);
	}

	/**
	 * @return the array element under key
	 */
	public Array getConfigurationArray(java.lang.String key) {
		return (Array) configMap.get(key);
	}

	/**
	 * @return the element under key, whatever its type
	 */
	public PListObject getConfigurationObject(java.lang.String key) {
		return configMap.get(key);
	}
}
