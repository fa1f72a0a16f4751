/*
 * Holds one article record and builds it from either setters or an XML stream. Several setters
 * reshape their input before storing it: the content setter turns relative upload paths in quoted
 * attributes into absolute ones on a fixed media host, and the time setters reparse server
 * timestamps into Chinese date strings. The static parse method walks XML pull events, starting a
 * new record at each AddTime element and filling the rest through the same setters, so those
 * conversions also apply to parsed data.
 */
package com.drabezo.www.bean;

import android.annotation.SuppressLint;
import android.util.Xml;

import com.drabezo.www.AppException;
import com.drabezo.www.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseInfo extends Entity implements Serializable{
	
	private int InfoID;
	private int ColumnID;
	private String title;
	private String Introduction;
	private String content;
	private int ReadCount;
	private int GoodTimes;
	private int OrderBy;
	private String AddTime;
	private String PicURL;
	private String LinkUrl;
	private String labeName;
	private int CollectID;
	private String CollectTime;
	
	private int HistoryID;
	private String HistoryTime;
	
	public String getLabeName() {
		return labeName;
	}

	public void setLabeName(String labeName) {
		this.labeName = labeName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		//往带有upload字段的内容添加域名
		String prefix = "http://media.portal.example/ueditor/net/upload";
		// Replaces every quote directly followed by the upload path, so
		// src="/ueditor/net/upload/a.jpg" gains the host prefix while a path not preceded by a
		// quote stays relative; a null argument throws NullPointerException.
		content = content.replace("\"/ueditor/net/upload", "\"" + prefix);
		this.content = content;
	}

	public String getAddTime() {
		return AddTime;
	}

	/**
	 * Keeps only the date part, formatted as yyyy年MM月dd日; on a ParseException the trace is printed
	 * and AddTime keeps its previous value, null for a new object.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setAddTime(String addTime) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			Date date = sf.parse(addTime);
			AddTime = sf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String Introduction) {
		this.Introduction = Introduction;
	}

	public int getInfoID() {
		return InfoID;
	}

	public void setInfoID(int InfoID) {
		this.InfoID = InfoID;
	}

	public int getColumnID() {
		return ColumnID;
	}

	public void setColumnID(int ColumnID) {
		this.ColumnID = ColumnID;
	}

	public int getReadCount() {
		return ReadCount;
	}

	public void setReadCount(int ReadCount) {
		this.ReadCount = ReadCount;
	}

	public int getGoodTimes() {
		return GoodTimes;
	}

	public void setGoodTimes(int GoodTimes) {
		this.GoodTimes = GoodTimes;
	}

	public int getOrderBy() {
		return OrderBy;
	}

	public void setOrderBy(int OrderBy) {
		this.OrderBy = OrderBy;
	}

	public String getPicURL() {
		return PicURL;
	}

	public void setPicURL(String PicURL) {
		this.PicURL = PicURL;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String LinkUrl) {
		this.LinkUrl = LinkUrl;
	}

	public int getCollectID() {
		return CollectID;
	}

	public void setCollectID(int collectID) {
		this.CollectID = collectID;
	}

	public int getHistoryID() {
		return HistoryID;
	}

	public void setHistoryID(int historyID) {
		this.HistoryID = historyID;
	}

	public String getCollectTime() {
		return CollectTime;
	}

	/**
	 * Like setHistoryTime, turns yyyy-MM-ddTHH:mm:ss text into yyyy年MM月dd日 HH:mm:ss, keeping the
	 * seconds, and leaves the field unchanged if parsing fails.
	 */
	public void setCollectTime(String collectTime) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		try {
			Date date = sf.parse(collectTime);
			this.CollectTime = sf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getHistoryTime() {
		return HistoryTime;
	}

	public void setHistoryTime(String historyTime) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		try {
			Date date = sf.parse(historyTime);
			this.HistoryTime = sf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads an XML stream with the platform pull parser and returns one BaseInfo, or null if no
	 * AddTime element appears; the finally block closes the stream whether parsing succeeds or
	 * throws, and pull-parser errors are rethrown through AppException.xml.
	 */
	public static BaseInfo parse(InputStream inputStream) throws IOException,
			AppException {
		BaseInfo baseinfo = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, UTF8);
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// The name is only used under START_TAG, where it holds the element name; all tag
				// matching below ignores case.
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// AddTime节点作为新对象的起始节点
					if (tag.equalsIgnoreCase("AddTime")) {
						// Each AddTime replaces the current object, so with several records in the
						// stream only the last one is returned, and elements before the first
						// AddTime are ignored because baseinfo is still null.
						baseinfo = new BaseInfo();
						baseinfo.setAddTime(xmlParser.nextText());
					} else if (baseinfo != null) {
						if (tag.equalsIgnoreCase("AddTime")) {
							baseinfo.setAddTime(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("ColumnID")) {
							baseinfo.setColumnID(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("Content")) {
							baseinfo.setContent(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("GoodTimes")) {
							baseinfo.setGoodTimes(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("InfoID")) {
							baseinfo.setInfoID(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("Introduction")) {
							baseinfo.setIntroduction(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("LinkUrl")) {
							baseinfo.setLinkUrl(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("OrderBy")) {
							baseinfo.setOrderBy(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("PicURL")) {
							baseinfo.setPicURL(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("ReadCount")) {
							baseinfo.setReadCount(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("Title")) {
							baseinfo.setTitle(xmlParser.nextText());
						}
					}
					break;
				}
				// A nextText call in a branch has already moved the parser to that element's end
				// tag, so next continues after it.
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return baseinfo;
	}
}
