/*
 * Progress hook for downloads; returning true asks the downloader to stop.
 */
package com.peltetix.mobile.data;

/**
 * 下载进度回调函数接口
 */
public interface ProgressRefreshCallback {
	public boolean refresh(long total, long length, long duration);
}
