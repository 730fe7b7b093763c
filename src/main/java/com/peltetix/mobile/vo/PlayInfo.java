package com.peltetix.mobile.vo;

import java.io.Serializable;

/**
 * Holds the values handed along for one playback: movie, TV and category ids, a long position, two
 * flags, and three optional path or URL strings. The six-argument constructor fills the core
 * fields. The play path, prevue path and direct URL stay null until their setters run.
 * Serializable lets a whole instance be written to an object stream.
 */
public class PlayInfo implements Serializable {
	/**
	 * Kept fixed so that streams written earlier stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String movieId;
	private boolean lastOrder;
	private boolean playHistory;
	private long playPosition;
	private String tvId;
	private String categoryId;
	private String mPlayPath;
	private String mPrevuePath;
	private String directURL;
	
	public String getDirectURL() {
		return directURL;
	}

	public void setDirectURL(String directURL) {
		this.directURL = directURL;
	}

	public String getPrevuePath() {
		return mPrevuePath;
	}

	public void setPrevuePath(String mPrevuePath) {
		this.mPrevuePath = mPrevuePath;
	}

	public String getPlayPath() {
		return mPlayPath;
	}

	public void setPlayPath(String mPlayPath) {
		this.mPlayPath = mPlayPath;
	}

	/**
	 * Leaves every field at its default: strings null, flags false and position 0.
	 */
	public PlayInfo(){}
	
	/**
	 * The argument order differs from the field order. For example, tvId comes second and
	 * categoryId fifth, so same-typed arguments swapped by mistake still compile.
	 */
	public PlayInfo(String movieId, String tvId, 
				    long playPosition, boolean lastOrder, 
				    String categoryId, boolean playHistory) {
		this.movieId = movieId;
		this.tvId = tvId;
		this.playPosition = playPosition;
		this.lastOrder = lastOrder;
		this.categoryId = categoryId;
		this.playHistory = playHistory;
	}
	
	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public boolean isLastOrder() {
		return lastOrder;
	}

	public void setLastOrder(boolean lastOrder) {
		this.lastOrder = lastOrder;
	}

	public boolean isPlayHistory() {
		return playHistory;
	}

	public void setPlayHistory(boolean playHistory) {
		this.playHistory = playHistory;
	}

	public long getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(long playPosition) {
		this.playPosition = playPosition;
	}

	public String getTvId() {
		return tvId;
	}

	public void setTvId(String tvId) {
		this.tvId = tvId;
	}
}
