// Stand-in for the SOAP client library's envelope: writes the SOAP 1.1 request and reads the reply's "return" text.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope {
	private SoapObject bodyOut;
	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Gives the text of the first return element as a String, or null; real ksoap2 gives a
	 * SoapPrimitive or SoapObject and throws SoapFault on a fault reply.
	 */
	public Object getResponse() {
		return bodyIn;
	}

	public String write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>");
		sb.append("<n0:").append(bodyOut.name).append(" xmlns:n0=\"").append(escape(bodyOut.namespace)).append("\">");
		for (Map.Entry<String, Object> p : bodyOut.properties.entrySet()) {
			String type = p.getValue() instanceof Integer ? "d:int" : "d:string";
			sb.append('<').append(p.getKey()).append(" i:type=\"").append(type).append("\">")
				.append(escape(String.valueOf(p.getValue()))).append("</").append(p.getKey()).append('>');
		}
		return sb.append("</n0:").append(bodyOut.name).append("></v:Body></v:Envelope>").toString();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		bodyIn = null;
		for (int t = parser.getEventType(); t != XmlPullParser.END_DOCUMENT; t = parser.next()) {
			if (t == XmlPullParser.START_TAG && "return".equals(parser.getName())) {
				bodyIn = parser.nextText();
				return;
			}
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
	}
}
