/*
 * Runs a namespace-aware SAX parse of the given stream through XMLHandler and returns that
 * handler's list of Gouvernorat. Any exception is printed and swallowed, so callers only see the
 * returned value.
 */
package com.seldania.gouv_del_loc;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class DonneeRegion {

	/** Parses the regions file; on a parse error returns what was read so far (null if nothing). */
	public static ArrayList<Gouvernorat> getDonneeRegion(InputStream in) {
		XMLHandler handler = new XMLHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(in, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handler.getDonnee();
	}
}
