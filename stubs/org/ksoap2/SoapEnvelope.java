/*
 * Stand-in for the ksoap2 library (not served by the registries here): a small SOAP 1.1 client
 * with just the members that the app calls. SoapEnvelope holds the version constants.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
