/*
 * Base for paged queries: holds page number, page size and a record count, and resetPage
 * normalizes bad paging values.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

import java.io.Serializable;

public class AppPageRequest implements Serializable {

	private static final long serialVersionUID = -9180648948154413449L;

	private static int DEFAULT_PAGE_SIZE = 10;
	
	private Integer page_num;

	private Integer page_size;
	
	private Long recordsCount;

	public AppPageRequest() {
		super();
	}
	
	/**
	 * resetPage runs only when either argument is null, so (0, 500) is kept as given while (null,
	 * 500) becomes page 1, size 10.
	 */
	public AppPageRequest(Integer page_num, Integer page_size) {
		super();
		this.page_num = page_num;
		this.page_size = page_size;
		if(page_num == null || page_size == null){
			this.resetPage();
		}
	}

	public Integer getPage_num() {
		return page_num;
	}

	public void setPage_num(Integer page_num) {
		this.page_num = page_num;
	}

	public Integer getPage_size() {
		return page_size;
	}

	public void setPage_size(Integer page_size) {
		this.page_size = page_size;
	}


	public Long getRecordsCount() {
		return recordsCount;
	}

	public void setRecordsCount(Long recordsCount) {
		this.recordsCount = recordsCount;
	}
	
	

	/**
	 * A size that is null or outside 1 to 100 becomes DEFAULT_PAGE_SIZE 10, and a page that is
	 * null or below 1 becomes 1; valid values and recordsCount are left alone.
	 */
	public void resetPage() {
		if(this.page_size == null || this.page_size <=0 || this.page_size >100){
			this.page_size =DEFAULT_PAGE_SIZE;
		}
		if(this.page_num ==null || page_num <=0){
			this.page_num =1;
		}
	}
	
}
