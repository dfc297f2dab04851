// Stand-in for the SOAP client library's request object: an operation in a namespace with its parameters.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;

public class SoapObject {
	final String namespace, name;
	final LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.put(name, value);
		return this;
	}
}
