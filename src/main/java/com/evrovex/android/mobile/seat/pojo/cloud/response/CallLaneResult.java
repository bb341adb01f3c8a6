/*
 * Extends AppBizResult with park, lane and user identifiers plus the video app id, room id, user
 * signature and user name values noted inline; every field is a string stored and returned as
 * given.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

public class CallLaneResult extends AppBizResult {

    public CallLaneResult() {
    }

    /**
     * Unlike the sibling results that pass their codes to super(...), this constructor assigns the
     * inherited return_code and return_msg fields directly, so it relies on those fields being
     * visible from this class.
     */
    public CallLaneResult(String return_code, String return_msg) {
        this.return_code = return_code;
        this.return_msg = return_msg;
    }
    /**
     * The first two fields use camelCase while the rest keep snake_case; anything that maps these
     * fields by name sees them exactly as written.
     */
    private String parkId;
    private String laneNo;
    private String lane_user_id;
    private String app_id;  //实时视屏播放sdkAppId
    private String room_id;  //视屏房间id
    private String user_id; // 用户标识
    private String user_sig;// 签名
    private String user_name;// 用户姓名


    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getLaneNo() {
        return laneNo;
    }

    public void setLaneNo(String laneNo) {
        this.laneNo = laneNo;
    }

    public String getLane_user_id() {
        return lane_user_id;
    }

    public void setLane_user_id(String lane_user_id) {
        this.lane_user_id = lane_user_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_sig() {
        return user_sig;
    }

    public void setUser_sig(String user_sig) {
        this.user_sig = user_sig;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
