/*
 * Home-page poster filled through setters. Only the title and the image-or-flash URL have getters;
 * the id and detail URL can be set but not read.
 */
package com.peltetix.mobile.vo;

/**
 * 首页轮播海报
 */
public class Placard {
	private int id;
	private String title;
	private String imageOrFlashURL;
	private String detailURL;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageOrFlashURL() {
		return imageOrFlashURL;
	}

	public void setImageOrFlashURL(String imageOrFlashURL) {
		this.imageOrFlashURL = imageOrFlashURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}
}
