/*
 * Holds one film album record as plain fields, with an add time stored already reformatted for
 * display. The JSON list parser fills instances through the setters, while the static XML parse
 * only returns a bare instance when it meets an AddTime element.
 */
package com.drabezo.www.bean;

import android.util.Xml;

import com.drabezo.www.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FilmAlbum extends Entity {
	private String Title;
	private String ThePhoto;
	private String InfoIDS;
	private String Description;
	private String AddTime;
	private String LableName;
	private int FilmAlbumID;

	public String getAddTime() {
		return AddTime;
	}

	/**
	 * Parses the incoming text with the first pattern and stores it reformatted as year, month and
	 * day followed by Chinese unit characters, dropping the time part. If parsing fails, the stack
	 * trace is printed and the previous value is kept, which is null on a new object.
	 */
	public void setAddTime(String addTime) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'hh:ss:mm");
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			Date date = sf.parse(addTime);
			AddTime = sf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getLableName() {
		return LableName;
	}

	public void setLableName(String lableName) {
		LableName = lableName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getInfoIDS() {
		return InfoIDS;
	}

	public void setInfoIDS(String infoIDS) {
		InfoIDS = infoIDS;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getFilmAlbumID() {
		return FilmAlbumID;
	}

	public void setFilmAlbumID(int filmAlbumID) {
		FilmAlbumID = filmAlbumID;
	}

	public String getThePhoto() {
		return ThePhoto;
	}

	public void setThePhoto(String thePhoto) {
		ThePhoto = thePhoto;
	}

	/**
	 * Walks XML events until the end of the document and returns a new FilmAlbum created at the
	 * last AddTime start tag, or null if none appears. XML errors are wrapped by AppException.xml,
	 * and the stream is closed in the finally block whether or not parsing succeeds.
	 */
	public static FilmAlbum parse(InputStream inputStream)
			throws IOException, AppException {
		FilmAlbum model = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, UTF8);
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("AddTime")) {
						model = new FilmAlbum();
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
