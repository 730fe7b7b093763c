package com.peltetix.mobile.vo;

import java.util.Date;

/**
 * Mutable bean holding a movie's rating data: a score and count, the last score with its time, and
 * an int status. It does not implement Serializable.
 */
public class Score {
	private String movieId;
	private float lastScore;
	/**
	 * setLastScoreTime stores the caller's Date reference and getLastScoreTime returns it. A later
	 * change to that Date object therefore shows up here too.
	 */
	private Date lastScoreTime;
	private float score;
	private int scoreCount;
	private int status;
	public String getMovieId() {
		return movieId;
	}
	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}
	public float getLastScore() {
		return lastScore;
	}
	public void setLastScore(float lastScore) {
		this.lastScore = lastScore;
	}
	public Date getLastScoreTime() {
		return lastScoreTime;
	}
	public void setLastScoreTime(Date lastScoreTime) {
		this.lastScoreTime = lastScoreTime;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public int getScoreCount() {
		return scoreCount;
	}
	public void setScoreCount(int scoreCount) {
		this.scoreCount = scoreCount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
