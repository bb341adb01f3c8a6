/*
 * Query for a lane's latest pass session, with three int switches that control whether a missing
 * entry is created and whether car type and discount lists come back.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 最近通行会话查询条件
 */
public class ParkingLatestPassSessionOption extends ParkingLaneOption {

    /**
     * 如果无进场信息，则创建进出场信息，并保存
     * 0,不创建
     * 1,创建
     */
    private int createIfNotExist;

    /**
     * 是否查询车辆类型列表
     * 0：不需要 1：需要
     */
    private int queryCarTypeList;

    /**
     * 是否查询折扣选择列表
     * 0：不需要 1：需要
     */
    private int queryDiscountSelectList;

    /**
     * All three switches are ints that start at 0, which per the field notes means no creation and
     * no extra lists until a switch is set to 1.
     */
    public int getCreateIfNotExist() {
        return createIfNotExist;
    }

    public void setCreateIfNotExist(int createIfNotExist) {
        this.createIfNotExist = createIfNotExist;
    }

    public int getQueryCarTypeList() {
        return queryCarTypeList;
    }

    public void setQueryCarTypeList(int queryCarTypeList) {
        this.queryCarTypeList = queryCarTypeList;
    }

    public int getQueryDiscountSelectList() {
        return queryDiscountSelectList;
    }

    public void setQueryDiscountSelectList(int queryDiscountSelectList) {
        this.queryDiscountSelectList = queryDiscountSelectList;
    }
}
