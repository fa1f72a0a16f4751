/*
 * Holds one question or reply record as plain fields filled by its setters, with the timestamp
 * setter reformatting server time text into a Chinese year-month-day display string.
 */
package com.drabezo.www.bean;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Ask extends Entity {
	private int QASKID;
	private int SourceID;
	private int SenderID;
	private int ReplyID;
	private int AuditID;
	private String Content;
	private String AddTmie;
	private String IS_Editor;
	private String NickName;
	private String IconFace;

	public int getQASKID() {
		return QASKID;
	}

	public void setQASKID(int qASKID) {
		QASKID = qASKID;
	}

	public int getAuditID() {
		return AuditID;
	}

	public void setAuditID(int auditID) {
		AuditID = auditID;
	}

	public int getSourceID() {
		return SourceID;
	}

	public void setSourceID(int sourceID) {
		SourceID = sourceID;
	}

	public int getSenderID() {
		return SenderID;
	}

	public void setSenderID(int senderID) {
		SenderID = senderID;
	}

	public int getReplyID() {
		return ReplyID;
	}

	public void setReplyID(int replyID) {
		ReplyID = replyID;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getAddTmie() {
		return AddTmie;
	}

	/**
	 * Parses text shaped like yyyy-MM-ddTHH:mm:ss and stores it as yyyy年MM月dd日 HH:mm, dropping the
	 * seconds; on a ParseException the stack trace is printed and AddTmie keeps its previous
	 * value, null if it was never set.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setAddTmie(String addTime) {
		// Both formats are built on each call with the default locale and time zone, so no
		// formatter instance is shared between calls.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sf1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		try {
			Date date = sf.parse(addTime);
			AddTmie = sf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getIS_Editor() {
		return IS_Editor;
	}

	public void setIS_Editor(String iS_Editor) {
		IS_Editor = iS_Editor;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String userName) {
		this.NickName = userName;
	}

	public String getIconFace() {
		return IconFace;
	}

	public void setIconFace(String userIconUrl) {
		this.IconFace = userIconUrl;
	}

}
