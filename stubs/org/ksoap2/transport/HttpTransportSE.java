/*
 * Stand-in for ksoap2's HttpTransportSE: posts the envelope to the endpoint over HTTP and reads
 * the response into it.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.write().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null)
				throw new IOException("HTTP request failed, HTTP status: " + code);
			envelope.parse(in);
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
