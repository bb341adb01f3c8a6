/*
 * Tracks a page request. Once the total record count is known, it clamps the page number and
 * reports the offset, the limit and whether more records follow.
 */
package com.evrovex.android.common.dao;

/**
 * 分页信息：页码从1开始；总记录数未知(null)时不限制最大页码
 */
public class Pagination {

	/** 要查询的页码 */
	private long gotoPage = 1;

	/** 每页记录数 */
	private int pageSize = 10;

	/** 是否需要查询总记录数 */
	private boolean needQueryCount = true;

	/** 总记录数 */
	private Long recordsCount;

	public long getGotoPage() {
		return gotoPage;
	}

	public void setGotoPage(long gotoPage) {
		this.gotoPage = gotoPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isNeedQueryCount() {
		return needQueryCount;
	}

	public void setNeedQueryCount(boolean needQueryCount) {
		this.needQueryCount = needQueryCount;
	}

	public Long getRecordsCount() {
		return recordsCount;
	}

	public void setRecordsCount(Long recordsCount) {
		this.recordsCount = recordsCount;
	}

	/**
	 * 按总记录数修正页码：超过总页数时取最后一页，小于1时取第1页
	 */
	public void calculatePage() {
		if (recordsCount != null) {
			// Ceiling division: 25 records at 10 per page give (25 + 9) / 10 = 3 pages. A pageSize
			// of 0 makes this division throw.
			long pageCount = (recordsCount + pageSize - 1) / pageSize;
			if (gotoPage > pageCount) {
				gotoPage = pageCount;
			}
		}
		// This runs after the upper clamp. With a count of 0, pageCount is 0, and the page number
		// ends up as 1.
		if (gotoPage < 1) {
			gotoPage = 1;
		}
	}

	/** 当前页第一条记录的偏移 */
	public long getOffset() {
		// Page 3 at size 10 starts at offset 20. Call calculatePage first so that gotoPage is at
		// least 1.
		return (gotoPage - 1) * pageSize;
	}

	/** 当前页最多记录数 */
	public int getLimit() {
		return pageSize;
	}

	/** 当前页之后是否还有记录 */
	public boolean isHaveNext() {
		// For page 2 of 25 records at size 10, 20 < 25, so there is a next page. An unknown count
		// gives false.
		return recordsCount != null && gotoPage * pageSize < recordsCount;
	}

}
