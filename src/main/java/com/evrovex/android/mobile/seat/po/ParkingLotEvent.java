/*
 * Data holder for one parking lot event row, tied by the DAO Table annotation to table
 * "ck_parking_lot_event" with dbid "1". Two groups of int constants, each valued 0 to 2, sit
 * beside Integer fields. Comparing a field with a constant unboxes it, so a null field throws
 * NullPointerException. For example, getTip_method() == TIP_POP fails when tip_method was never
 * set. The codes in the field comments are not checked by any setter, so stored values can fall
 * outside them.
 */
package com.evrovex.android.mobile.seat.po;

import com.evrovex.android.common.dao.Table;

import java.util.Date;

/**
 * 事件消息表
 */
@Table(dbid="1", name="ck_parking_lot_event")
public class ParkingLotEvent {

	/**
	 * UN_HANDLE, CANCEL_PASS and OK_PASS take 0, 1 and 2. Nothing in this class assigns them to a
	 * field, so callers choose which column holds them.
	 */
	public static final int UN_HANDLE = 0;
	public static final int CANCEL_PASS = 1;
	public static final int OK_PASS = 2;
	
	/**
	 * NOT_TIP, TIP_MSG and TIP_POP take 0, 1 and 2, the same numbers as the codes noted on
	 * tip_method.
	 */
	public static final int NOT_TIP = 0;
	public static final int TIP_MSG = 1;
	public static final int TIP_POP = 2;
	
	/**
	 * id is the local row key, kept apart from cloud_id, so one event can be matched against both
	 * the local table and the backend.
	 */
	private Long id;
	/**
	 * A String, unlike the numeric id and cloud_id, so it is compared with equals rather than ==.
	 */
	private String event_id;
	/**
	 * Boxed so an unknown type can be stored as null; values outside 1 to 3 are accepted
	 * unchanged.
	 */
	private Integer event_type; //1 进场事件  、 2 出场事件、 3 异常事件
	private Integer event_sub_type; //二级事件
	/**
	 * Codes 0 to 3 per its comment, a wider range than either constant group above.
	 */
	private Integer event_status; //事件状态  0  待处理、1 进场管控、2 放行、3、非停车车辆放行
	private String event_des; //事件描述、车道名
	private String park_name;//停车场名称
	private String lane_name;//车道名
	private String area_name;//分区名
	private Integer area_level;//分区层级
	private String plate_number;//车牌
	private String passport_type_name;//通行证类型名称
	/**
	 * The event time is kept apart from created_time and valid_time, so ordering by occurrence and
	 * by insertion can differ.
	 */
	private Date pass_time;//事件发生时间
	private Date created_time;//创建时间
	/**
	 * Stored as given; nothing here compares it with the current time.
	 */
	private Date valid_time;//有效期
	/**
	 * Separate from tip_method, so the two can be set independently and may disagree.
	 */
	private Integer tip_op; //通知操作  0 不需要操作  、1 弹窗
	private Long cloud_id; //后台数据表ID
	private Integer tip_method; //0  不需要提示  1 消息提示 2 弹窗提示
	private String user_id; //账号id
	/**
	 * Boxed, so an event never handled can read as null rather than 0.
	 */
	private Integer handle_result; //处理结果：进场管控？放行
	/**
	 * Together with handle_result and handle_user_name, this records handling; setters do not
	 * require the three to be set together.
	 */
	private Date handle_time; //处理时间
	private String handle_user_name; //处理人
	/**
	 * A free text field with no length check in this class.
	 */
	private String handle_des; //处理描述
	
	
	/**
	 * Like every accessor here, it returns the stored reference, so Date values handed out stay
	 * shared with this object.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public Integer getEvent_type() {
		return event_type;
	}

	public void setEvent_type(Integer event_type) {
		this.event_type = event_type;
	}

	public Integer getEvent_sub_type() {
		return event_sub_type;
	}

	public void setEvent_sub_type(Integer event_sub_type) {
		this.event_sub_type = event_sub_type;
	}

	public Integer getEvent_status() {
		return event_status;
	}

	public void setEvent_status(Integer event_status) {
		this.event_status = event_status;
	}

	public String getEvent_des() {
		return event_des;
	}

	public void setEvent_des(String event_des) {
		this.event_des = event_des;
	}

	public String getPark_name() {
		return park_name;
	}

	public void setPark_name(String park_name) {
		this.park_name = park_name;
	}

	public String getLane_name() {
		return lane_name;
	}

	public void setLane_name(String lane_name) {
		this.lane_name = lane_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public Integer getArea_level() {
		return area_level;
	}

	public void setArea_level(Integer area_level) {
		this.area_level = area_level;
	}

	public String getPlate_number() {
		return plate_number;
	}

	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
	}

	public String getPassport_type_name() {
		return passport_type_name;
	}

	public void setPassport_type_name(String passport_type_name) {
		this.passport_type_name = passport_type_name;
	}

	public Date getPass_time() {
		return pass_time;
	}

	public void setPass_time(Date pass_time) {
		this.pass_time = pass_time;
	}

	public Date getCreated_time() {
		return created_time;
	}

	public void setCreated_time(Date created_time) {
		this.created_time = created_time;
	}

	public Date getValid_time() {
		return valid_time;
	}

	public void setValid_time(Date valid_time) {
		this.valid_time = valid_time;
	}

	public Integer getTip_op() {
		return tip_op;
	}

	public void setTip_op(Integer tip_op) {
		this.tip_op = tip_op;
	}

	public Long getCloud_id() {
		return cloud_id;
	}

	public void setCloud_id(Long cloud_id) {
		this.cloud_id = cloud_id;
	}

	public Integer getTip_method() {
		return tip_method;
	}

	public void setTip_method(Integer tip_method) {
		this.tip_method = tip_method;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Integer getHandle_result() {
		return handle_result;
	}

	public void setHandle_result(Integer handle_result) {
		this.handle_result = handle_result;
	}

	public Date getHandle_time() {
		return handle_time;
	}

	public void setHandle_time(Date handle_time) {
		this.handle_time = handle_time;
	}

	public String getHandle_user_name() {
		return handle_user_name;
	}

	public void setHandle_user_name(String handle_user_name) {
		this.handle_user_name = handle_user_name;
	}

	public String getHandle_des() {
		return handle_des;
	}

	public void setHandle_des(String handle_des) {
		this.handle_des = handle_des;
	}

	
}
