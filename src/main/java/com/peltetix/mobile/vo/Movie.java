/*
 * Carries one movie's catalogue and playback data in one mutable bean, with each value read and
 * written through a plain getter and setter. No setter checks its input. The only derived value is
 * getPubYear, which takes the year from the publish-time string. Every field starts at its Java
 * default unless the Integer constructor supplies the id. Unlike Episode and PlayInfo, this class
 * does not implement Serializable.
 */
package com.peltetix.mobile.vo;

public class Movie {
	/**
	 * Type codes held as strings, the same form as mMovieType. Neither code is final, so any code
	 * can reassign it.
	 */
	public static String MOVIE_TYPE_0 = "0";
	public static String MOVIE_TYPE_1 = "1";
	/**
	 * An Integer rather than an int, so it stays null until a constructor or setId gives it a
	 * value.
	 */
	private Integer mId;
	private String mName;
	private int mScoreCount;
	private int mPlayCount;
	private String mThumbweb;
	private String mMovieType;
	/**
	 * Public, unlike every other field, so it can be read or written directly as well as through
	 * getCategoryId and setCategoryId.
	 */
	public String mCategoryId;
	/**
	 * Kept as a free-form string. getPubYear reads its first four characters as the year.
	 */
	private String mPubTime;
	private String mActor;
	private String mArea;
	private int mDuration;
	private String mDescription;
	private String mPlayUrl;
	private String mNextUrl;
	private float mScore;
	private String mViewType;
	private String mPrevuePath;
	private String mPlayPath;
	private String mDirector;
	private String playHistoryTime;
	private int mVoteStatus;
	private String mDirectURL;
	private String keyword;
	
	public String getPlayHistoryTime() {
		return playHistoryTime;
	}

	public void setPlayHistoryTime(String playHistoryTime) {
		this.playHistoryTime = playHistoryTime;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Leaves every field at its default: null for object fields and 0 for numeric ones.
	 */
	public Movie(){}
	/**
	 * Sets only the id. All other fields keep their defaults, as they do with the no-argument
	 * constructor.
	 */
	public Movie(Integer id){
		this.mId = id;
	}
	
	public String getDirectURL() {
		return mDirectURL;
	}

	public void setDirectURL(String directURL) {
		this.mDirectURL = directURL;
	}

	public int getVoteStatus() {
		return mVoteStatus;
	}

	public void setVoteStatus(int voteStatus) {
		this.mVoteStatus = voteStatus;
	}

	public String getCategoryId() {
		return mCategoryId;
	}

	public float getScore() {
		return mScore;
	}

	public void setScore(float score) {
		this.mScore = score;
	}

	public void setCategoryId(String categoryId) {
		this.mCategoryId = categoryId;
	}

	/**
	 * Returns null for a Movie built without an id and never given one. Unboxing that result into
	 * an int throws NullPointerException.
	 */
	public Integer getId() {
		return mId;
	}

	public void setId(Integer mId) {
		this.mId = mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getScoreCount() {
		return mScoreCount;
	}

	public void setScoreCount(int scoreCount) {
		this.mScoreCount = scoreCount;
	}

	public int getPlayCount() {
		return mPlayCount;
	}

	public void setPlayCount(int mPlayCount) {
		this.mPlayCount = mPlayCount;
	}

	public String getThumbweb() {
		return mThumbweb;
	}

	public void setThumbweb(String mThumbweb) {
		this.mThumbweb = mThumbweb;
	}

	public String getMovieType() {
		return mMovieType;
	}

	public void setMovieType(String mMovieType) {
		this.mMovieType = mMovieType;
	}

	public String getPubTime() {
		return mPubTime;
	}

	public void setPubTime(String mPubTime) {
		this.mPubTime = mPubTime;
	}

	/**
	 * Returns "" for a null value or one whose trimmed length is under 4, so an exact "2010" gives
	 * "2010". For "2010-05-01" it gives "2010".
	 */
	public String getPubYear() {
		if (mPubTime == null || mPubTime.trim().length() < 4) {
			return "";
		}
		// substring(0, 4) is safe here because the check above guarantees at least four
		// characters.
		return mPubTime.substring(0, 4);
	}

	public String getActor() {
		return mActor;
	}

	public void setActor(String mActor) {
		this.mActor = mActor;
	}

	public String getArea() {
		return mArea;
	}

	public void setArea(String mArea) {
		this.mArea = mArea;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int mDuration) {
		this.mDuration = mDuration;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getPlayUrl() {
		return mPlayUrl;
	}
	
	public void setPlayUrl(String mPlayUrl) {
		this.mPlayUrl = mPlayUrl;
	}

	public String getNextUrl() {
		return mNextUrl;
	}

	public void setNextUrl(String mNextUrl) {
		this.mNextUrl = mNextUrl;
	}
 
	public String getViewType() {
		return mViewType;
	}

	public void setViewType(String mViewType) {
		this.mViewType = mViewType;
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

	public String getDirector() {
		return mDirector;
	}

	public void setDirector(String mDirector) {
		this.mDirector = mDirector;
	}
	
}
