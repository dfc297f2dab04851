// Stand-in for the SOAP client library's HTTP transport: posts the envelope as text/xml with a SOAPAction header.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] data = envelope.write().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setFixedLengthStreamingMode(data.length);
		OutputStream os = connection.getOutputStream();
		os.write(data);
		os.close();
		int code = connection.getResponseCode();
		// Any non-200 status throws here, so a SOAP fault sent with HTTP 500 goes unparsed, unlike
		// ksoap2, which parses the error body.
		if (code != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + code);
		}
		InputStream in = connection.getInputStream();
		try {
			envelope.parse(in);
		} finally {
			in.close();
		}
	}
}
