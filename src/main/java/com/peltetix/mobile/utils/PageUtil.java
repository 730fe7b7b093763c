/*
 * Holds one page of query results plus paging figures derived from the total, the page size and
 * the 1-based current page. The four-argument constructor computes everything once. The
 * two-argument one sets only the total and the data, leaving the counts at 0 and the flags false.
 * setData and setHasNext change single fields without recomputing the rest.
 */
package com.peltetix.mobile.utils;

import java.util.LinkedList;
import java.util.List;

/**
 * 分页信息
 */
public class PageUtil<T> {
	private int totalRecords;// 总记录数
	private int totalPages;// 总页数
	private int rowCount;// 记录数
	private int pageMaxSize;// 页最大记录数
	private int nowPage;// 当前页
	private List<T> data;// 查询的数据集（方便页内循环）

	private boolean isFirst;// 是否是首页
	private boolean isLast;// 是否是尾页
	private boolean hasNext;// 是否有下一页
	private boolean hasPrevious;// 是否有前一页

	/**
	 * 初始化
	 */
	public PageUtil(int totalRecords, int pageMaxSize, int nowPage, List<T> data) {
		this.totalRecords = totalRecords;
		this.pageMaxSize = pageMaxSize;
		this.nowPage = nowPage;
		this.data = data;
		// rowCount reflects only the list given here; getRow bounds-checks against it even after
		// setData.
		this.rowCount = (this.data == null) ? 0 : (this.data.size());

		if (pageMaxSize == 0) {
			this.totalPages = 1;
		} else {
			// Ceiling division: 31 records at 15 per page gives 31/15 = 2 plus 1, so 3 pages; 30
			// records gives exactly 2.
			if (totalRecords % pageMaxSize == 0) {
				this.totalPages = totalRecords / pageMaxSize;
			} else {
				this.totalPages = totalRecords / pageMaxSize + 1;
			}
		}
		if (this.totalRecords == 0) {
			// Zero records still count as one page, so page 1 is both first and last.
			this.totalPages = 1;
		}

		this.isFirst = (this.nowPage == 1);
		this.isLast = (this.nowPage == this.totalPages);
		// With 3 pages: nowPage 1 gives false, 2 and 4 give true, and 5 gives false.
		this.hasPrevious = (this.nowPage <= 1
				|| this.nowPage > this.totalPages + 1) ? false : true;
		// With 3 pages: nowPage 2 gives true, and 3 or higher gives false.
		this.hasNext = (this.nowPage >= this.totalPages) ? false : true;
	}
	
	public PageUtil(int count, List<T> data){
		this.totalRecords = count;
		this.data = data;
	}

	/**
	 * 获取总记录数
	 */
	public int getTotalRecords() {
		return totalRecords;
	}

	/**
	 * 获取页最大记录数
	 */
	public int getPageMaxSize() {
		return pageMaxSize;
	}

	/**
	 * 获取当前页
	 */
	public int getNowPage() {
		return nowPage;
	}

	/**
	 * 获取记录数
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * 获取总页数
	 */
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * 获取指定行值
	 */
	public Object getRow(int row) {
		if (row >= 0 && row < this.rowCount) {
			return this.data.get(row);
		} else {
			return null;
		}
	}

	/**
	 * 是否空数据
	 */
	public boolean isEmpty() {
		// Always true after the two-argument constructor, because totalPages stays 0 there.
		if (this.totalRecords == 0 || this.rowCount == 0 || this.data == null
				|| this.data.size() == 0 || this.totalPages == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否首页
	 */
	public boolean isFirst() {
		return isFirst;
	}

	/**
	 * 是否尾页
	 */
	public boolean isLast() {
		return isLast;
	}

	/**
	 * 是否有下一页
	 */
	public boolean hasNext() {
		return hasNext;
	}

	/**
	 * 是否有前一页
	 */
	public boolean hasPrevious() {
		return hasPrevious;
	}

	/**
	 * 转成字符串
	 */
	@Override
	public String toString() {
		StringBuffer desc = new StringBuffer();
		desc.append("[totalRecords=").append(this.totalRecords);
		desc.append(",totalPages=").append(this.totalPages);
		desc.append(",pageMaxSize=").append(this.pageMaxSize);
		desc.append(",nowPage=").append(this.nowPage);
		desc.append("]");
		return desc.toString();
	}

	/**
	 * 获取数据列表
	 */
	public List<T> getData() {
		// Never returns null; a missing list becomes a new empty one.
		return data==null ? new LinkedList<T>() : data;
	}

	/**
	 * 设置数据列表
	 */
	public void setData(List<T> data) {
		this.data = data;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
