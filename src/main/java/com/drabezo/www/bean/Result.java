/*
 * Reads an XML operation result into an error code and message, where success is signalled by code
 * 1.
 */
package com.drabezo.www.bean;

import android.util.Xml;

import com.drabezo.www.AppException;
import com.drabezo.www.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通用操作结果
 */
public class Result extends Base {
	private int errorCode;
	private String errorMessage;

	/**
	 * True only when the parsed code equals 1; if no errorCode element was read, the field stays 0
	 * and this returns false.
	 */
	public boolean OK() {
		return errorCode == 1;
	}

	/**
	 * Fields are filled only after a result start tag has created the object, so errorCode and
	 * errorMessage tags seen earlier are skipped, and a later result tag starts a fresh object
	 * that discards earlier values. Returns null when no result tag appears, and always closes the
	 * stream.
	 */
	public static Result parse(InputStream inputStream) throws IOException,
			AppException {
		Result res = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, UTF8);
			int evtType = xmlParser.getEventType();
			String tag;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("result")) {
						res = new Result();
						break;
					}
					if (res == null)
						break;
					if (tag.equalsIgnoreCase("errorCode")) {
						// The element text is converted by StringUtils.toInt with -1 passed as the
						// fallback value.
						res.errorCode = StringUtils
								.toInt(xmlParser.nextText(), -1);
					} else if (tag.equalsIgnoreCase("errorMessage")) {
						res.errorMessage = xmlParser.nextText().trim();
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return res;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return String.format("RESULT: CODE:%d,MSG:%s", errorCode, errorMessage);
	}
}
