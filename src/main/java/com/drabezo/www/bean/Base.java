/*
 * Abstract serializable root holding shared string constants, among them the UTF-8 charset name.
 */
package com.drabezo.www.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {

	public final static String UTF8 = "UTF-8";
	public final static String NODE_ROOT = "oschina";

}
