/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the request's SoapObject as a SOAP 1.1
 * envelope and reads the response body back into SoapObjects, or a SoapFault.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope {
	public Object bodyOut;
	public Object bodyIn;
	/**
	 * Never read: write always uses .NET style (unprefixed namespace, no type attributes), which
	 * ksoap2 does only when this is true.
	 */
	public boolean dotNet;
	/**
	 * Stored but never read: write always uses the SOAP 1.1 envelope namespace, whereas ksoap2
	 * picks it from the version.
	 */
	private final int version;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	public String write() {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(SoapEnvelope.ENV)
				.append("\"><v:Header /><v:Body><").append(out.getName()).append(" xmlns=\"")
				.append(out.getNamespace()).append("\">");
		for (int i = 0; i < out.getPropertyCount(); i++) {
			String n = out.names.get(i);
			Object v = out.values.get(i);
			if (v == null)
				sb.append('<').append(n).append(" i:nil=\"true\" />");
			else
				sb.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
		}
		sb.append("</").append(out.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void parse(InputStream in) throws IOException {
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(in, "UTF-8");
			while (!(p.next() == XmlPullParser.START_TAG && "Body".equals(p.getName())))
				;
			p.nextTag();
			Object body = read(p);
			if ("Fault".equals(p.getName())) {
				SoapObject f = (SoapObject) body;
				bodyIn = new SoapFault(f.getPropertyAsString("faultcode"), f.getPropertyAsString("faultstring"));
			} else {
				bodyIn = body;
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Reads the element at the parser: one with child elements, or an empty one (<x />, neither
	 * child elements nor text), becomes a SoapObject; <x></x> stays an empty SoapPrimitive.
	 */
	private Object read(XmlPullParser p) throws Exception {
		String ns = p.getNamespace(), name = p.getName();
		SoapObject obj = p.isEmptyElementTag() ? new SoapObject(ns, name) : null;
		StringBuilder text = new StringBuilder();
		for (int ev = p.next(); ev != XmlPullParser.END_TAG; ev = p.next()) {
			if (ev == XmlPullParser.START_TAG) {
				if (obj == null)
					obj = new SoapObject(ns, name);
				String child = p.getName();
				obj.addProperty(child, read(p));
			} else if (ev == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		return obj != null ? obj : new SoapPrimitive(ns, name, text.toString());
	}
}
