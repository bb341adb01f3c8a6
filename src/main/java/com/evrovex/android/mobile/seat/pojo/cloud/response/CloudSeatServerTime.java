/*
 * Adds the server time to AppBizResult twice, as a millisecond count and as readable text; the two
 * are set separately and nothing here keeps them in step.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

public class CloudSeatServerTime extends AppBizResult {

    /**
     * 标识绝对时间毫秒数
     */
    private Long server_time_mills;

    /**
     * 标识人员可读时间
     */
    private String server_time;

    /**
     * The count is a boxed Long, so it is null when absent, and unboxing that null into a long
     * throws NullPointerException.
     */
    public Long getServer_time_mills() {
        return server_time_mills;
    }

    public void setServer_time_mills(Long server_time_mills) {
        this.server_time_mills = server_time_mills;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }
}
