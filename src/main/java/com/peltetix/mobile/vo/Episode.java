/*
 * Plain mutable holder pairing a movie id with a TV id, a TV name and an integer order. It
 * implements Serializable, so a whole instance can be written to an object stream and read back.
 */
package com.peltetix.mobile.vo;

import java.io.Serializable;

public class Episode implements Serializable {
	/**
	 * Kept fixed so that streams written earlier stay readable while the field set stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private String mMovieId;
	private String mTVId;
	private String mTVName;
	private int mOrder;

	public String getMovieId() {
		return mMovieId;
	}

	public void setMovieId(String movieId) {
		this.mMovieId = movieId;
	}

	public int getOrder() {
		return mOrder;
	}

	public void setOrder(int order) {
		this.mOrder = order;
	}

	public String getTVId() {
		return mTVId;
	}

	public void setTVId(String TVId) {
		this.mTVId = TVId;
	}

	public String getTVName() {
		return mTVName;
	}

	public void setTVName(String TVName) {
		this.mTVName = TVName;
	}
}
