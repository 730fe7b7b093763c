package com.peltetix.mobile.vo;

/**
 * 客户端版本信息: the server's answer to a version check. upgradeType 0 means no update, 1 a
 * normal update and 2 a forced one.
 */
public class ClientVersion {
	private String versionName;
	private int upgradeType;
	private String downloadUrl;
	private String remark;
	private long fileSize;

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getUpgradeType() {
		return upgradeType;
	}

	public void setUpgradeType(int upgradeType) {
		this.upgradeType = upgradeType;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
