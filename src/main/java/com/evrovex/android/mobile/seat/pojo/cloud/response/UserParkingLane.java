/*
 * Describes one lane on the operator's duty: lane and area ids and names, area level, direction,
 * call and pass-dialog flags, duty type and an always-open flag. All flags and codes are ints that
 * read 0 until set, which lies outside the 1/2 codes given for direction and duty type. Each
 * accessor touches only its own field, and ParkingSeatAppMainResult holds a list of these.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 登录操作员定班通道单条数据记录
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName UserParkingLane
 * @Description 登录操作员定班通道单条数据记录 <br/>
 */
public class UserParkingLane {
	
	/**
	 * 车道编号; <br/>
	 */
	private String lane_no;
	/**
	 * 车道名称; <br/>
	 */
	private String lane_name;
	/**
	 * 区域编号; <br/>
	 */
	private String area_no;
	/**
	 * 区域名称; <br/>
	 */
	private String area_name;
	/**
	 * 区域等级; <br/>
	 */
	private int area_level;
	/**
	 * 通道方向; <br/>入场1 出场2
	 */
	private int direction;
	/**
	 * 是否接受呼叫; <br/>
	 */
	private int accept_call;
	/**
	 * 呼叫是否优先处理; <br/>
	 */
	private int call_priority;
	/**
	 * 是否接收通过点提醒; <br/>
	 */
	private int accept_pass_dialog;
	/**
	 * 值班类型; <br/>定期 1 临时 2
	 */
	private int duty_type;
	/**
	 * 是否一直开门（0 否 1是）; <br/>
	 */
	private int always_open;
	
	
	public UserParkingLane() {
		super();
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

	public String getArea_no() {
		return area_no;
	}

	public void setArea_no(String area_no) {
		this.area_no = area_no;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	/**
	 * The area level is a bare int with no range check; no ordering of levels is defined here.
	 */
	public int getArea_level() {
		return area_level;
	}

	public void setArea_level(int area_level) {
		this.area_level = area_level;
	}

	/**
	 * Codes are 1 for entry and 2 for exit; any other int, including the unset 0, is stored
	 * without complaint.
	 */
	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * This is a per-lane flag with the same name as the operator-level accept_call in
	 * ParkingSeatAppMainResult; nothing here combines the two.
	 */
	public int getAccept_call() {
		return accept_call;
	}

	public void setAccept_call(int accept_call) {
		this.accept_call = accept_call;
	}

	/**
	 * A per-lane priority flag; the operator-level accept_call_priority is kept separately in the
	 * main result.
	 */
	public int getCall_priority() {
		return call_priority;
	}

	public void setCall_priority(int call_priority) {
		this.call_priority = call_priority;
	}

	public int getAccept_pass_dialog() {
		return accept_pass_dialog;
	}

	public void setAccept_pass_dialog(int accept_pass_dialog) {
		this.accept_pass_dialog = accept_pass_dialog;
	}

	/**
	 * The codes are 1 for fixed and 2 for temporary, so 0 means the value was never set.
	 */
	public int getDuty_type() {
		return duty_type;
	}

	public void setDuty_type(int duty_type) {
		this.duty_type = duty_type;
	}

	/**
	 * The field's comment gives 0 for no and 1 for yes, so an unset field reads the same as an
	 * explicit no.
	 */
	public int getAlways_open() {
		return always_open;
	}

	public void setAlways_open(int always_open) {
		this.always_open = always_open;
	}
}
