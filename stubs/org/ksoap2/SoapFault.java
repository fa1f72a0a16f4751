/*
 * Stand-in for ksoap2's SoapFault: the fault that a SOAP 1.1 response body carries.
 */
package org.ksoap2;

import java.io.IOException;

@SuppressWarnings("serial")
public class SoapFault extends IOException {
	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// The message here includes faultcode; ksoap2's getMessage gives faultstring alone.
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
