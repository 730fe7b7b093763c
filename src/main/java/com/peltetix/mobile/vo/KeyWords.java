/*
 * Holds a keyword's display text and a query URL; only the text can be read back.
 */
package com.peltetix.mobile.vo;

/**
 * 热门搜索关键字
 */
public class KeyWords {
	private String text;
	private String queryUrl;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setQueryUrl(String queryUrl) {
		this.queryUrl = queryUrl;
	}
}
