/*
 * Builds the per-park list of lanes whose pop-up messages should be received.
 * createOnDutyLaneConfig walks the UserParkingLane records in order, drops any that fail its
 * checks and turns each remaining one into a LaneConfig of lane number and dialog type. The result
 * always has a non-null list, which is empty when nothing qualifies.
 */
package com.evrovex.android.mobile.seat.pojo;

import com.evrovex.android.mobile.seat.pojo.cloud.response.UserParkingLane;

import java.util.ArrayList;
import java.util.List;

/**
 * 签入车道弹窗配置
 */
public class LaneMsgConfig {

    /**
     * 设置id(停车场id)
     */
    private String parkId;

    // 弹窗配置列表
    private List<LaneConfig> configList;

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public List<LaneConfig> getConfigList() {
        return configList;
    }

    public void setConfigList(List<LaneConfig> configList) {
        this.configList = configList;
    }

    public static LaneMsgConfig createOnDutyLaneConfig(String parkId, List<UserParkingLane> laneList) {
        // The explicit int[] cast binds this call to the varargs overload with a null filter. A
        // bare two-argument call would resolve back to this same method.
        return createOnDutyLaneConfig(parkId, laneList, (int[]) null);
    }

    /**
     * 只收录值班(duty_type为1)且有车道号的车道；passDialogTypes非空时还要求弹窗类型在其中
     */
    public static LaneMsgConfig createOnDutyLaneConfig(String parkId, List<UserParkingLane> laneList, int ... passDialogTypes) {
        LaneMsgConfig config = new LaneMsgConfig();
        config.setParkId(parkId);
        // Sized to the input so the list is never null, even when laneList is null or empty.
        config.setConfigList(new ArrayList<>(laneList == null ? 0 : laneList.size()));
        if (laneList != null && !laneList.isEmpty()) {
            for (UserParkingLane lane : laneList) {
                boolean flag = false;
                // The do-while(false) lets each failed check break out early, leaving flag false
                // so that the lane, including a null element, is skipped.
                do {
                    if (lane == null) {
                        break;
                    }
                    if (lane.getDuty_type() != 1) {
                        break;
                    }
                    if (lane.getLane_no() == null || lane.getLane_no().length() <= 0) {
                        break;
                    }
                    // A null or empty filter accepts any dialog type; otherwise one match is
                    // enough. With filter {2, 3}, a lane whose accept_pass_dialog is 3 is kept and
                    // one with 1 is dropped.
                    if (passDialogTypes != null && passDialogTypes.length != 0) {
                        for (int passDialogType : passDialogTypes) {
                            if (passDialogType == lane.getAccept_pass_dialog()) {
                                flag = true;
                                break;
                            }
                        }
                    } else {
                        flag = true;
                    }
                } while (false);
                if (flag) {
                    // Lanes are added in input order with no de-duplication, so two records with
                    // the same lane number give two entries.
                    config.getConfigList().add(new LaneConfig(lane.getLane_no(), lane.getAccept_pass_dialog()));
                }
            }
        }
        return config;
    }


    /**
     * Pairs a lane number with the dialog type copied from accept_pass_dialog. The empty
     * constructor leaves laneNo null and msgType 0.
     */
    public static class LaneConfig {

        /**
         * 停车场车道id
         */
        private String laneNo;

        /**
         * 接受消息类型
         */
        private int msgType;

        public LaneConfig() {

        }

        public LaneConfig(String laneNo, int msgType) {
            this.laneNo = laneNo;
            this.msgType = msgType;
        }

        public String getLaneNo() {
            return laneNo;
        }

        public void setLaneNo(String laneNo) {
            this.laneNo = laneNo;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

    }
}
