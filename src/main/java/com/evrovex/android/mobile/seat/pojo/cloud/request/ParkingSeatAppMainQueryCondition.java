/*
 * Requests the seat app's main page data for one park. park_id picks the park, and six int fields
 * select sections: park stats, call stats, duty lanes, parking lot, parking status and today's fee
 * stats. Unlike the paged conditions, it does not extend AppPageRequest.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

public class ParkingSeatAppMainQueryCondition {

    /**
     * The park whose main page data is requested; null until set.
     */
    private String park_id;

    /**
     * 停车场实时进出场信息
     */
    private int queryParkStats;

    /**
     * 服务对讲呼叫状况
     */
    private int queryParkCallStats;

    /**
     * 当前班的上班和未上班车道
     */
    private int queryDutyLaneList;

    /**
     * 车位信息
     */
    private int queryParkingLot;

    /**
     * 车位车辆信息
     */
    private int queryParkingStatus;

    /**
     * 今日 停车费收费纪录
     */
    private int queryTodayTempFeeStat;

    public String getPark_id() {
        return park_id;
    }

    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }

    /**
     * Each section field is a primitive int, so one that is never set reads 0 rather than null.
     */
    public int getQueryParkStats() {
        return queryParkStats;
    }

    public void setQueryParkStats(int queryParkStats) {
        this.queryParkStats = queryParkStats;
    }

    public int getQueryParkCallStats() {
        return queryParkCallStats;
    }

    public void setQueryParkCallStats(int queryParkCallStats) {
        this.queryParkCallStats = queryParkCallStats;
    }

    public int getQueryDutyLaneList() {
        return queryDutyLaneList;
    }

    public void setQueryDutyLaneList(int queryDutyLaneList) {
        this.queryDutyLaneList = queryDutyLaneList;
    }

    public int getQueryParkingLot() {
        return queryParkingLot;
    }

    public void setQueryParkingLot(int queryParkingLot) {
        this.queryParkingLot = queryParkingLot;
    }

    public int getQueryParkingStatus() {
        return queryParkingStatus;
    }

    public void setQueryParkingStatus(int queryParkingStatus) {
        this.queryParkingStatus = queryParkingStatus;
    }

    /**
     * Per the field note, this section covers today's parking fee collection records.
     */
    public int getQueryTodayTempFeeStat() {
        return queryTodayTempFeeStat;
    }

    public void setQueryTodayTempFeeStat(int queryTodayTempFeeStat) {
        this.queryTodayTempFeeStat = queryTodayTempFeeStat;
    }
}
