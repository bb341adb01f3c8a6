/*
 * Holds one seat event message: the event it refers to, its type, subtype and status, timing and
 * alert style, plus display details such as park, lane, area, plate and operator. Every field is a
 * String, while the type, subtype and status constants are ints. A caller therefore converts
 * before comparing, for example Integer.parseInt(getEvent_sub_type()) == SUB_TYPE_OK_PASS for the
 * text "9". Getters and setters do no conversion or checks.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.message;

public class ParkingSeatEventMessage {

    /**
     * Subtype codes for event_sub_type run from 1 to 9 in order. Per the field notes, 1 to 5 go
     * with EVENT_TYPE_ENTER_CONFIRM, 6 and 7 with EVENT_TYPE_EXIT_CONFIRM, and 8 and 9 with
     * EVENT_TYPE_FINISH_CONFIRM.
     */
    public static final int SUB_TYPE_CAR_ENTER_PAY = 1;

    public static final int SUB_TYPE_CAR_EXIT_PAY = 2;

    public static final int SUB_TYPE_CAR_ENTER_ESCAPE_PAY = 3;

    public static final int SUB_TYPE_CAR_ENTER_EXCEPTION_CONFIRM = 4;

    public static final int SUB_TYPE_CAR_ENTER_CONFIRM = 5;

    public static final int SUB_TYPE_CAR_EXIT_EXCEPTION_CONFIRM = 6;

    public static final int SUB_TYPE_CAR_EXIT_CONFIRM = 7;

    /**
     * Per the field notes, 8 and 9 report a flow that another client has already ended, by
     * cancelling or by confirming the release.
     */
    public static final int SUB_TYPE_CANCEL_PASS = 8;

    public static final int SUB_TYPE_OK_PASS = 9;

    //进场确认类型
    public static final int EVENT_TYPE_ENTER_CONFIRM = 0;
    //出场确认类型
    public static final int EVENT_TYPE_EXIT_CONFIRM = 1;
    //审批申请
    public static final int EVENT_TYPE_FINISH_CONFIRM = 2;

    //事件状态，正常
    public static final int EVENT_NORMAL = 0;
    //事件状态，关闭
    public static final int EVENT_CLOSED = 1;

    //消息id
    private String id;

    //事件id：异常放行审核单id，或支付审批单id
    private String event_id;

    /**
     * 事件类型：
     * 0，进场确认类型
     * 1，出场确认类型
     * 2，审核类型
     */
    private String event_type;

    //事件子类型
    /**
     * 当确认类型为进场确认类型时：
     * 1，车辆入场支付单（进场确认类型，无牌无卡+有牌无卡）
     * 2，车辆出场支付单（出场确认类型，滞留车辆补费）
     * 3，车辆逃费入场支付单（进场确认类型，进场未交费驶出）
     * 4，车辆入场放行审核单（进场确认类型，特殊免费车驶入，特殊免费车特指：手工车，VIP车，工作车，只能一车一人卡，没有码）
     * 5，系统异常确认类型(出场对应的入场支付被其他用户处理了)
     *
     * 当确认类型为出场确认类型时：
     * 6，车辆出场放行审核单（逃累了5分钟未交费的车，以及调了一次个免费还没放行），确认消息，正常
     * 7，车辆出场放行校验（放行已有结果的放行校验通知，主要用于提示用户，固定内容，确认消息，正常）
     *
     * 当确认类型为审核类型时：
     * 8，取消放行，审核消息（已经结束流程，其他端操作了）
     * 9，确认放行，审核消息（已经结束流程，其他端操作了）
     */
    private String event_sub_type;

    /**
     * 事件状态：
     * 0，正常
     * 1，关闭
     */
    private String event_status;

    /**
     * 创建时间
     */
    private String created_mills;

    /**
     * 有效期
     */
    private String valid_mills;

    /**
     * 提醒方式
     * 1,声光场中提醒
     * 2,告警通知栏提示
     * 3,告警通知栏+场中声光提醒，都指定
     */
    private String tip_method;

    /**
     * 消息描述
     */
    private String event_des;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Id of the approval or exception-release form the event concerns, distinct from id, which
     * identifies the message itself.
     */
    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_sub_type() {
        return event_sub_type;
    }

    public void setEvent_sub_type(String event_sub_type) {
        this.event_sub_type = event_sub_type;
    }

    /**
     * Holds "0" for EVENT_NORMAL or "1" for EVENT_CLOSED, as text.
     */
    public String getEvent_status() {
        return event_status;
    }

    public void setEvent_status(String event_status) {
        this.event_status = event_status;
    }

    /**
     * Creation time and validity period are both stored as strings, and nothing here parses or
     * checks them, so any arithmetic needs a parse first.
     */
    public String getCreated_mills() {
        return created_mills;
    }

    public void setCreated_mills(String created_mills) {
        this.created_mills = created_mills;
    }

    public String getValid_mills() {
        return valid_mills;
    }

    public void setValid_mills(String valid_mills) {
        this.valid_mills = valid_mills;
    }

    /**
     * Per the field note, "1" is in-lot light and sound, "2" the notification bar, and "3" both.
     */
    public String getTip_method() {
        return tip_method;
    }

    public void setTip_method(String tip_method) {
        this.tip_method = tip_method;
    }

    public String getEvent_des() {
        return event_des;
    }

    public void setEvent_des(String event_des) {
        this.event_des = event_des;
    }

    /**
     * The fields below are display details for the event; they have getters and setters but no
     * constants or notes on their values, except area_level.
     */
    private String park_name;

    private String lane_name;

    private String area_name;

    /**
     * 区域级别
     * 1:管理大区；
     * 2：进出口；
     * 3：场区；
     * 4：车型
     */
    private String area_level;
    private String plate_number;
    private String passport_type_name;
    private String pass_time_mills;
    private String op_user_name;

    public String getPark_name() {
        return park_name;
    }

    public String getLane_name() {
        return lane_name;
    }

    public String getArea_name() {
        return area_name;
    }

    /**
     * Per the field note, "1" is a management region, "2" an entry or exit, "3" a lot area and "4"
     * a vehicle type.
     */
    public String getArea_level() {
        return area_level;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public String getPassport_type_name() {
        return passport_type_name;
    }

    /**
     * Pass time stored as a string, like created_mills, with no parsing done here.
     */
    public String getPass_time_mills() {
        return pass_time_mills;
    }

    public String getOp_user_name() {
        return op_user_name;
    }

    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }

    public void setLane_name(String lane_name) {
        this.lane_name = lane_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setArea_level(String area_level) {
        this.area_level = area_level;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public void setPassport_type_name(String passport_type_name) {
        this.passport_type_name = passport_type_name;
    }

    public void setPass_time_mills(String pass_time_mills) {
        this.pass_time_mills = pass_time_mills;
    }

    public void setOp_user_name(String op_user_name) {
        this.op_user_name = op_user_name;
    }
}
