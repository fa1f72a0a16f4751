/*
 * Stand-in for ksoap2's SoapObject: an element of a SOAP message with its named properties, in
 * order. Properties are SoapObjects or SoapPrimitives when read, or plain values when written.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The first property of that name; a missing name throws, as in ksoap2. */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0)
			throw new RuntimeException("illegal property: " + name);
		return values.get(i);
	}

	public String getPropertyAsString(String name) {
		Object value = getProperty(name);
		return value == null ? null : value.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++)
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return sb.append('}').toString();
	}
}
