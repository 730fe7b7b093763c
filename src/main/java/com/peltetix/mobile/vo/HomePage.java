package com.peltetix.mobile.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据: the recommended placards and the sections below them. Both lists are never null.
 */
public class HomePage {
	private List<Placard> listRecommend = new ArrayList<Placard>();
	private List<Section> listSection = new ArrayList<Section>();

	public List<Placard> getListRecommend() {
		return listRecommend;
	}

	public List<Section> getListSection() {
		return listSection;
	}
}
