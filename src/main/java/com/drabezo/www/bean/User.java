/*
 * Holds the profile of one user: id, names, identity, avatar URL, mail, origin, visit and
 * registration times, activation and use flags, and the collected ids. It is a plain bean: every
 * field has a setter, but only uid, nickName, identity, headPhotoURL and collectionIDs can be read
 * back. Because it extends Entity, it can be stored together with the app's other entities.
 */
package com.drabezo.www.bean;

/**
 * 登录用户
 */
@SuppressWarnings("serial")
public class User extends Entity {

	private int uid;
	private String userName;
	private String password;
	private String nickName;
	private String identity;
	private String headPhotoURL;
	private String mail;
	private String whereFrom;
	private String lastVisitTime;
	private String registrationTime;
	private boolean isActivation;
	private boolean isUsed;
	/**
	 * Kept as a single string exactly as set; this class does not split or parse it.
	 */
	private String collectionIDs;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getHeadPhotoURL() {
		return headPhotoURL;
	}

	public void setHeadPhotoURL(String headPhotoURL) {
		this.headPhotoURL = headPhotoURL;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setWhereFrom(String whereFrom) {
		this.whereFrom = whereFrom;
	}

	public void setLastVisitTime(String lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}

	public void setRegistrationTime(String registrationTime) {
		this.registrationTime = registrationTime;
	}

	public void setIsActivation(boolean isActivation) {
		this.isActivation = isActivation;
	}

	public void setIsUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public String getCollectionIDs() {
		return collectionIDs;
	}

	public void setCollectionIDs(String collectionIDs) {
		this.collectionIDs = collectionIDs;
	}
}
