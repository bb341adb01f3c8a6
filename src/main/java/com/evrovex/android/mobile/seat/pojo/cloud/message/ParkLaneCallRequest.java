/*
 * Describes a call placed from a parking lane toward a seat: the park and lane it comes from, who
 * calls, the room the caller built, the user meant to answer with that user's token, and voice or
 * video. Getters return exactly what setters stored. Fields marked @ValidateField are flagged for
 * validation, while plate_prefix, lane_id, accept_user_name and call_type carry no mark.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.message;

import com.evrovex.android.mobile.seat.pojo.ValidateField;

/**
 * 停车通道呼叫台席
 */
public class ParkLaneCallRequest {

    /**
     * Values for call_type, kept as strings: VOICE_CALL "1" for voice and VIDEO_CALL "2" for
     * video. Compare them with equals, since call_type is a String.
     */
    public static final String VOICE_CALL = "1";
    public static final String VIDEO_CALL = "2";

    //车场ID
    @ValidateField
    private String park_id;
    //车场名称
    @ValidateField
    private String park_name;
    //车牌前缀
    private String plate_prefix;
    //停车通道编号, 代号
    @ValidateField
    private String lane_no;
    //停车通道名
    @ValidateField
    private String lane_name;
    //停车通道id
    private String lane_id;

    //AppCloudSDK操作员id
    @ValidateField
    private String call_user_id;

    //APP ID
    @ValidateField
    private String app_id;

    //拨打方构造的房间号
    @ValidateField
    private String room_id;

    //接听用户id
    @ValidateField
    private String accept_user_id;

    //接听用户json web token
    @ValidateField
    private String accept_user_sig;

    //接听用户名称
    private String accept_user_name;

    //通话类型：
    //1，语音通话
    //2，视频通话
    private  String call_type;

    public String getPark_id() {
        return park_id;
    }

    public void setPark_id(String park_id) {
        this.park_id = park_id;
    }

    public String getPark_name() {
        return park_name;
    }

    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }

    public String getPlate_prefix() {
        return plate_prefix;
    }

    public void setPlate_prefix(String plate_prefix) {
        this.plate_prefix = plate_prefix;
    }

    public String getLane_no() {
        return lane_no;
    }

    public void setLane_no(String lane_no) {
        this.lane_no = lane_no;
    }

    public String getLane_name() {
        return lane_name;
    }

    public void setLane_name(String lane_name) {
        this.lane_name = lane_name;
    }

    public String getLane_id() {
        return lane_id;
    }

    public void setLane_id(String lane_id) {
        this.lane_id = lane_id;
    }

    public String getCall_user_id() {
        return call_user_id;
    }

    public void setCall_user_id(String call_user_id) {
        this.call_user_id = call_user_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    /**
     * Room number as built by the calling side rather than assigned here; the setter stores it
     * unchanged.
     */
    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * Id of the user expected to answer, paired with accept_user_sig and accept_user_name, which
     * describe the same user.
     */
    public String getAccept_user_id() {
        return accept_user_id;
    }

    public void setAccept_user_id(String accept_user_id) {
        this.accept_user_id = accept_user_id;
    }

    /**
     * The answering user's JSON Web Token, kept as an opaque string; nothing in this class parses
     * or checks it.
     */
    public String getAccept_user_sig() {
        return accept_user_sig;
    }

    public void setAccept_user_sig(String accept_user_sig) {
        this.accept_user_sig = accept_user_sig;
    }

    public String getAccept_user_name() {
        return accept_user_name;
    }

    public void setAccept_user_name(String accept_user_name) {
        this.accept_user_name = accept_user_name;
    }

    /**
     * Expected to hold VOICE_CALL or VIDEO_CALL, but the setter accepts any string and nothing
     * defaults it, so it stays null until set.
     */
    public String getCall_type() {
        return call_type;
    }

    public void setCall_type(String call_type) {
        this.call_type = call_type;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including accept_user_sig, with each value
        // single-quoted; nulls appear as 'null'.
        final StringBuffer sb = new StringBuffer("ParkLaneCallRequest{");
        sb.append("park_id='").append(park_id).append('\'');
        sb.append(", park_name='").append(park_name).append('\'');
        sb.append(", plate_prefix='").append(plate_prefix).append('\'');
        sb.append(", lane_no='").append(lane_no).append('\'');
        sb.append(", lane_name='").append(lane_name).append('\'');
        sb.append(", lane_id='").append(lane_id).append('\'');
        sb.append(", call_user_id='").append(call_user_id).append('\'');
        sb.append(", app_id='").append(app_id).append('\'');
        sb.append(", room_id='").append(room_id).append('\'');
        sb.append(", accept_user_id='").append(accept_user_id).append('\'');
        sb.append(", accept_user_sig='").append(accept_user_sig).append('\'');
        sb.append(", accept_user_name='").append(accept_user_name).append('\'');
        sb.append(", call_type='").append(call_type).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
