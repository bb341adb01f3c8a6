package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 分页查询结果: the page returned, the total record count, and have_next 1 when more pages
 * follow.
 */
public class PageResult {
    private int page_num;
    private long total;
    private int have_next;

    public int getPage_num() {
        return page_num;
    }

    public long getTotal() {
        return total;
    }

    public int getHave_next() {
        return have_next;
    }
}
