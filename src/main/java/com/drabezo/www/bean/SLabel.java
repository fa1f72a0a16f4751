/*
 * Holds one label record with a name, description, numeric ID and sort order, filled mainly
 * through setters by the JSON label list parser.
 */
package com.drabezo.www.bean;

import android.util.Xml;

import com.drabezo.www.AppException;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SLabel extends Entity {
	private String LabelName;
	private String Description;
	private int LabelID;
	private int Sort;

	public String getLabelName() {
		return LabelName;
	}

	public void setLabelName(String labelName) {
		LabelName = labelName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getLabelID() {
		return LabelID;
	}

	public void setLabelID(int labelID) {
		LabelID = labelID;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	/**
	 * Uses the same event loop as FilmAlbum.parse: it returns a new SLabel created at the last
	 * AddTime start tag, or null if none appears. It wraps XML errors with AppException.xml and
	 * closes the stream in finally.
	 */
	public static SLabel parse(InputStream inputStream) throws IOException,
			AppException {
		SLabel model = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, UTF8);
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("AddTime")) {
						model = new SLabel();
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
		return model;
	}
}
