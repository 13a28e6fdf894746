/*
 * A small stand-in for android-plist-parser (com.longevitysoft.android.xml.plist), written for
 * this project.
 * Members: PListXMLParser(), setHandler, getHandler, parse(InputStream), parse(byte[]); a real
 * parse with the platform's SAX parser (javax.xml.parsers).
 */
package com.longevitysoft.android.xml.plist;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses plist XML into the handler set with setHandler; read the result from
 * ((PListXMLHandler) getHandler()).getPlist().
 */
public class PListXMLParser {
	private DefaultHandler handler;

	public void setHandler(DefaultHandler handler) {
		this.handler = handler;
	}

	public DefaultHandler getHandler() {
		return handler;
	}

	/**
	 * Parses the whole stream and closes it.
	 *
	 * @throws IllegalStateException when no handler is set
	 */
	public void parse(InputStream is) throws IOException, SAXException,
			ParserConfigurationException {
		if (handler == null) {
			throw new IllegalStateException("no handler set");
		}
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, handler);
		} finally {
			is.close();
		}
	}

	public void parse(byte[] data) throws IOException, SAXException,
			ParserConfigurationException {
		parse(new ByteArrayInputStream(data));
	}
}
