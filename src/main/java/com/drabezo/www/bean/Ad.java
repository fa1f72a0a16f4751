/*
 * Holds one advertisement record and builds it from an XML stream with a pull parser. parse walks
 * the start tags: an AddTime tag begins a new Ad, and later recognised tags, matched
 * case-insensitively, fill its fields from their element text. Numeric fields go through
 * StringUtils.toInt with 0 passed as the fallback. Tags seen before any AddTime are skipped.
 */
package com.drabezo.www.bean;

import android.util.Xml;

import com.drabezo.www.AppException;
import com.drabezo.www.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Ad extends Entity{
	private int AD_ID;
	private String Ad_Name;
	private int AD_PLACE_ID;
	private String Photo_URL;
	private String Description;
	private String AD_TargetAddr;
	private int Ad_Type;
	/**
	 * Start and end times are kept as raw element text; no date parsing happens here.
	 */
	private String StartTime;
	private String EndTime;
	public String getAd_Name() {
		return Ad_Name;
	}

	public void setAd_Name(String ad_Name) {
		Ad_Name = ad_Name;
	}

	public String getPhoto_URL() {
		return Photo_URL;
	}

	public void setPhoto_URL(String photo_URL) {
		Photo_URL = photo_URL;
	}

	
	
	public String getDescription() {
		return Description;
	}

	public void setDescription(String description){
		Description = description;
	}

	public String getAD_TargetAddr() {
		return AD_TargetAddr;
	}

	public void setAD_TargetAddr(String aD_TargetAddr) {
		AD_TargetAddr = aD_TargetAddr;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getAD_ID() {
		return AD_ID;
	}

	public void setAD_ID(int aD_ID) {
		AD_ID = aD_ID;
	}


	public int getAd_Type() {
		return Ad_Type;
	}

	public void setAd_Type(int ad_Type) {
		Ad_Type = ad_Type;
	}
	public int getAD_PLACE_ID() {
		return AD_PLACE_ID;
	}

	public void setAD_PLACE_ID(int aD_PLACE_ID) {
		AD_PLACE_ID = aD_PLACE_ID;
	}
	
	
	/**
	 * Returns null if no AddTime tag occurs; if several occur, each starts a fresh Ad and only the
	 * last one is returned. The stream is closed in every case, and XML parse errors are rethrown
	 * through AppException.xml.
	 */
	public static Ad parse(InputStream inputStream) throws IOException, AppException {
		Ad ad = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			// UTF8 is not declared in this class, so it comes from the Entity superclass chain.
			xmlParser.setInput(inputStream, UTF8);
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// getName may be null for non-tag events, but the name is only dereferenced in the
				// START_TAG case.
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("AddTime")) {
						ad = new Ad();
					} else if (ad != null) {
						if (tag.equalsIgnoreCase("Ad_Name")) {//广告名称
							// nextText leaves the parser on the element's END_TAG, so the next()
							// at the loop's end moves past the element.
							ad.setAd_Name(xmlParser.nextText());
						}
						if (tag.equalsIgnoreCase("AD_ID")) {//广告ID
							// Text is converted with 0 passed as toInt's fallback value.
							ad.setAD_ID(StringUtils.toInt(xmlParser.nextText(), 0));
						} 
						if (tag.equalsIgnoreCase("Photo_URL")) {//广告图片
							ad.setPhoto_URL(xmlParser.nextText());
						}
						if (tag.equalsIgnoreCase("Ad_Type")) {//广告类型
							ad.setAd_Type(StringUtils.toInt(xmlParser.nextText(), 0));
						}
						if (tag.equalsIgnoreCase("AD_PLACE_ID")) {//广告位ID
							ad.setAD_PLACE_ID(StringUtils.toInt(xmlParser.nextText(), 0));
						}
						if (tag.equalsIgnoreCase("Description")) {//广告描述
							ad.setDescription(xmlParser.nextText());
						} 
						if (tag.equalsIgnoreCase("AD_TargetAddr")) {//广告地址
							ad.setAD_TargetAddr(xmlParser.nextText());
						} 
						if (tag.equalsIgnoreCase("StartTime")) {//开始时间
							ad.setStartTime(xmlParser.nextText());
						} 
						if (tag.equalsIgnoreCase("EndTime")) {//结束时间
							ad.setEndTime(xmlParser.nextText());
						} 
						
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
		return ad;
	}
	
	
}
