/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: PListXMLHandler, the SAX handler PListXMLParser drives, and getPlist().
 */
package com.longevitysoft.android.xml.plist;

import android.util.Base64;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Data;
import com.longevitysoft.android.xml.plist.domain.Date;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.longevitysoft.android.xml.plist.domain.True;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds a PList from Apple plist XML: dict, array, key, string, integer, real, true, false, date
 * and data. Each parse starts a new PList.
 */
public class PListXMLHandler extends DefaultHandler {
	private PList plist;
	/** Open dict and array elements, innermost first. */
	private final Deque<PListObject> containers = new ArrayDeque<PListObject>();
	/** Keys waiting for their value, one per open dict. */
	private final Deque<String> pendingKeys = new ArrayDeque<String>();
	private final StringBuilder text = new StringBuilder();

	/**
	 * @return the list of the last parse, or null before any parse
	 */
	public PList getPlist() {
		return plist;
	}

	@Override
	public void startDocument() throws SAXException {
		plist = new PList();
		containers.clear();
		pendingKeys.clear();
	}

	/**
	 * The plist DOCTYPE names Apple's DTD on the web; it is never fetched.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String name = elementName(localName, qName);
		text.setLength(0);
		if (name.equals("dict")) {
			containers.push(new Dict());
		} else if (name.equals("array")) {
			containers.push(new Array());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = elementName(localName, qName);
		String value = text.toString();
		text.setLength(0);
		if (name.equals("key")) {
			pendingKeys.push(value);
		} else if (name.equals("dict") || name.equals("array")) {
			addValue(containers.pop());
		} else if (name.equals("string")) {
			addValue(new com.longevitysoft.android.xml.plist.domain.String(value));
		} else if (name.equals("integer")) {
			addValue(new Integer(java.lang.Integer.valueOf(value.trim())));
		} else if (name.equals("real")) {
			addValue(new Real(Double.valueOf(value.trim())));
		} else if (name.equals("true")) {
			addValue(new True());
		} else if (name.equals("false")) {
			addValue(new False());
		} else if (name.equals("date")) {
			addValue(new Date(parseDate(value.trim())));
		} else if (name.equals("data")) {
			addValue(new Data(Base64.decode(value, Base64.DEFAULT)));
		}
	}

	/**
	 * Puts a finished value into the open dict (under its key) or array, or makes it the root.
	 */
	private void addValue(PListObject value) throws SAXException {
		PListObject parent = containers.peek();
		if (parent == null) {
			plist.setRootElement(value);
		} else if (parent instanceof Dict) {
			if (pendingKeys.isEmpty()) {
				throw new SAXException("dict value without a key");
			}
			((Dict) parent).putConfig(pendingKeys.pop(), value);
		} else {
			((Array) parent).add(value);
		}
	}

	private static String elementName(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}

	private static java.util.Date parseDate(String value) throws SAXException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(value);
		} catch (ParseException e) {
			throw new SAXException("bad date " + value, e);
		}
	}
}
