// Stand-in for the SOAP client library's envelope constants (only SOAP 1.1 is used).
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
}
