package com.peltetix.mobile.vo;

/**
 * Holds the fields of a version record: new version, update type, update URL and change text. It
 * also defines four string codes, from "-1" to "2", with static getters that return them.
 */
public class Version {
	/**
	 * The codes are strings, not numbers, so they must be compared with equals. Their numeric
	 * order has no meaning to String comparison.
	 */
	public static final String VERSION_PAUSE_SERVICE = "-1";
	public static final String VERSION_NOUPDATE = "0";
	public static final String VERSION_NEEDUPDATE = "1";
	public static final String VERSION_FORCEUPDATE = "2";
	private String mNewVersion;
	private String mUpdateType;
	private String mUpdateUrl;
	private String mChanges;
	
	public String getChanges() {
		return mChanges;
	}
	public void setChanges(String mChanges) {
		this.mChanges = mChanges;
	}
	public String getNewVersion() {
		return mNewVersion;
	}
	public void setNewVersion(String mNewVersion) {
		this.mNewVersion = mNewVersion;
	}
	public String getUpdateType() {
		return mUpdateType;
	}
	public void setUpdateType(String mUpdateType) {
		this.mUpdateType = mUpdateType;
	}
	public String getUpdateUrl() {
		return mUpdateUrl;
	}
	public void setUpdateUrl(String mUpdateUrl) {
		this.mUpdateUrl = mUpdateUrl;
	}
	/**
	 * These static getters return the same constants as the public fields and add no logic of
	 * their own.
	 */
	public static String getVERSION_PAUSE_SERVICE() {
		return VERSION_PAUSE_SERVICE;
	}
	public static String getVERSION_NOUPDATE() {
		return VERSION_NOUPDATE;
	}
	public static String getVERSION_NEEDUPDATE() {
		return VERSION_NEEDUPDATE;
	}
	public static String getVERSION_FORCEUPDATE() {
		return VERSION_FORCEUPDATE;
	}
}
