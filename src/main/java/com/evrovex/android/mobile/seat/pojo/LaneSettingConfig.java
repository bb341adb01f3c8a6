/*
 * Holds one lane's settings within a park as a flat record that is compared by value. It is filled
 * from a UserParkingLane, compared field by field through equals and hashCode, copied with clone,
 * and turned into a ParkingSeatLaneConfig request by toParkingSeatLaneConfig.
 */
package com.evrovex.android.mobile.seat.pojo;

import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatLaneConfig;
import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;

import java.util.Objects;

/**
 * 车道设置记录实体类
 */
public class LaneSettingConfig implements Cloneable {

    private String parkId;

    private String parkName;

    private String laneNo;

    private String laneName;

    private int acceptCall;

    private int acceptCallPriority;

    private int passDialogMsgType;

    private int dutyType;

    public LaneSettingConfig() {

    }

    /**
     * A null lane leaves the lane fields at null and 0 and keeps only the park id and name. The
     * source field call_priority lands in acceptCallPriority, and accept_pass_dialog lands in
     * passDialogMsgType.
     */
    public LaneSettingConfig(String parkId, String parkName, UserParkingLane lane) {
        this.parkId = parkId;
        this.parkName = parkName;
        if (lane != null) {
            this.laneNo = lane.getLane_no();
            this.laneName = lane.getLane_name();
            this.acceptCall = lane.getAccept_call();
            this.acceptCallPriority = lane.getCall_priority();
            this.passDialogMsgType = lane.getAccept_pass_dialog();
            this.dutyType = lane.getDuty_type();
        }
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getLaneNo() {
        return laneNo;
    }

    public void setLaneNo(String laneNo) {
        this.laneNo = laneNo;
    }

    public String getLaneName() {
        return laneName;
    }

    public void setLaneName(String laneName) {
        this.laneName = laneName;
    }

    public int getAcceptCall() {
        return acceptCall;
    }

    public void setAcceptCall(int acceptCall) {
        this.acceptCall = acceptCall;
    }

    public int getAcceptCallPriority() {
        return acceptCallPriority;
    }

    public void setAcceptCallPriority(int acceptCallPriority) {
        this.acceptCallPriority = acceptCallPriority;
    }

    public int getPassDialogMsgType() {
        return passDialogMsgType;
    }

    public void setPassDialogMsgType(int passDialogMsgType) {
        this.passDialogMsgType = passDialogMsgType;
    }

    public int getDutyType() {
        return dutyType;
    }

    public void setDutyType(int dutyType) {
        this.dutyType = dutyType;
    }

    /**
     * All eight fields take part, including the display names parkName and laneName, so two
     * records for the same lane with different names are unequal. hashCode must keep hashing
     * exactly these same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LaneSettingConfig that = (LaneSettingConfig) o;
        return acceptCall == that.acceptCall
                && acceptCallPriority == that.acceptCallPriority
                && passDialogMsgType == that.passDialogMsgType
                && dutyType == that.dutyType
                && Objects.equals(parkId, that.parkId)
                && Objects.equals(parkName, that.parkName)
                && Objects.equals(laneNo, that.laneNo)
                && Objects.equals(laneName, that.laneName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parkId, parkName, laneNo, laneName, acceptCall, acceptCallPriority, passDialogMsgType, dutyType);
    }

    /**
     * A field-by-field copy is enough because every field is a String or an int, so the clone
     * shares nothing mutable with the source. The catch cannot trigger, since the class implements
     * Cloneable; it only turns the checked exception into an unchecked one.
     */
    @Override
    public LaneSettingConfig clone() {
        try {
            return (LaneSettingConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Copies six of the eight fields. parkName and laneName are not carried into the request, so
     * converting and reading back loses them.
     */
    public ParkingSeatLaneConfig toParkingSeatLaneConfig() {
        ParkingSeatLaneConfig config = new ParkingSeatLaneConfig();
        config.setPark_id(this.parkId);
        config.setLane_no(this.laneNo);
        config.setAccept_call(this.acceptCall);
        config.setCall_priority(this.acceptCallPriority);
        config.setAccept_pass_dialog(this.passDialogMsgType);
        config.setDuty_type(this.dutyType);
        return config;
    }
}
