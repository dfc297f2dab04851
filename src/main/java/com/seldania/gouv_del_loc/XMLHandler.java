/*
 * SAX handler that builds a list of Gouvernorat objects, each holding Delegue objects that in turn
 * hold Ville objects. startElement opens a fresh text buffer at every tag and creates the current
 * object when a container tag begins, and characters appends text into that buffer. endElement
 * copies the buffered text into the current object and attaches finished objects to their parent.
 * Three flags track which container is open, and getDonnee returns the list that startDocument
 * recreates for each parse.
 */
package com.seldania.gouv_del_loc;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class XMLHandler extends DefaultHandler {
	
	/**
	 * Each flag stays true from its container's start tag until that container is attached to its
	 * parent.
	 */
	private boolean isGouvernorat = false;
	private boolean isDelegue = false;
	private boolean isVille = false;
	
	private Gouvernorat gouvCourant;
	private Delegue delCourant;
	private Ville vilCourant;
	
	public ArrayList<Gouvernorat> donnee;
	
	private StringBuffer buffer;
	
	public XMLHandler() {
		super();
	}
	
	public ArrayList<Gouvernorat> getDonnee(){
		return donnee;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		donnee = new ArrayList<Gouvernorat>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attribs) 
	{
		// Resetting the buffer at each start tag keeps text from earlier elements out of the next
		// field.
		buffer = new StringBuffer();
		
		if (localName.equalsIgnoreCase("gouvernaurat")) {
			gouvCourant= new Gouvernorat();
			isGouvernorat=true;
		}
		
		if (localName.equalsIgnoreCase("delegue")) {
			delCourant= new Delegue();
			isDelegue=true;
		}
		
		if (localName.equalsIgnoreCase("ville")) {
			vilCourant= new Ville();
			isVille=true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	{
		if (localName.equalsIgnoreCase("gouvn") && isGouvernorat) {
			gouvCourant.setGname(buffer.toString());
			// Setting the buffer to null makes characters ignore any text that follows until the
			// next start tag.
			buffer = null;
		}
		
		if (localName.equalsIgnoreCase("idg") && isGouvernorat) {
			// A non-numeric id throws NumberFormatException, which is not caught here and ends the
			// parse.
			gouvCourant.setGid(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if (localName.equalsIgnoreCase("gouvernaurat") && isGouvernorat) {
			donnee.add(gouvCourant);
			isGouvernorat = false;
		}
		
		if (localName.equalsIgnoreCase("deleguen") && isDelegue) {
			delCourant.setDname(buffer.toString());
			buffer = null;
		}
		
		if (localName.equalsIgnoreCase("idd") && isDelegue) {
			delCourant.setDid(Integer.parseInt(buffer.toString()));
			buffer = null;
		}
		if (localName.equalsIgnoreCase("delegue") && isDelegue) {
			// A Delegue is attached to whichever Gouvernorat was opened last, so it must sit
			// inside one.
			gouvCourant.addDelegue(delCourant);
			isDelegue = false;
		}
		
		// The name is taken from the ville tag's own text, and only while isVille is still true,
		// that is, before its id tag has closed.
		if (localName.equalsIgnoreCase("ville") && isVille) {
			vilCourant.setVname(buffer.toString());
			buffer = null;
		}
		
		if (localName.equalsIgnoreCase("id") && isVille) {
			vilCourant.setVid(Integer.parseInt(buffer.toString()));
			buffer = null;
			// The closing id tag, not the closing ville tag, attaches the Ville to the current
			// Delegue and closes it.
			delCourant.addVille(vilCourant);
			isVille = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		String lecture = new String(ch, start, length);
		// The parser may split one text node into several calls, so the pieces are appended.
		if (buffer != null) buffer.append(lecture);
	}
}
