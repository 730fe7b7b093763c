/*
 * The movie list starts empty, and getListMovie returns that live list. setListMovie swaps in the
 * caller's list as given, so after it the list can be null.
 */
package com.peltetix.mobile.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页栏目: a title and its movies.
 */
public class Section {
	private int id;
	private String title;
	private List<Movie> listMovie = new ArrayList<Movie>();

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Movie> getListMovie() {
		return listMovie;
	}

	public void setListMovie(List<Movie> listMovie) {
		this.listMovie = listMovie;
	}
}
