/*
 * Plain data holder for one call record, tied by the DAO Table annotation to table
 * "ck_call_record" with dbid "1". It has getters and setters only, with no checks. The numeric
 * codes noted on the fields are therefore not enforced, and any field can stay null because all of
 * them use boxed or reference types.
 */
package com.evrovex.android.mobile.seat.po;

import com.evrovex.android.common.dao.Table;

import java.util.Date;

/**
 * The dbid and table name here are what the DAO layer sees; renaming a field may break its column
 * match.
 */
@Table(dbid="1",name="ck_call_record")
public class CallRecord {
	
	private Long id;
	private String park_id;
	private String park_name;
	private String lane_no;
	private String lane_name;
	/**
	 * Stored as Integer, so a value outside the noted codes, or null, is kept as is.
	 */
	private Integer call_type; //1 语音  2 视频
	private Integer call_role;	//0 呼叫方， 1 接听方
	private Integer call_scene;	//0 互观， 1 停车场呼叫，2 视频询问待发送房间
	
	private String user_id;
	/**
	 * Integer rather than int, so an unset room reads back as null and unboxing it throws
	 * NullPointerException.
	 */
	private Integer room_id;
	/**
	 * Answer state is kept separately from call_accept_time, so the two can disagree if only one
	 * is set.
	 */
	private Integer status; //0 未接听  1 接听
	private Date call_accept_time;	//接听时间
	private Date call_end_time; //通话结束时间
	/**
	 * Each Date getter returns the stored object itself, so a caller that changes it changes this
	 * record too.
	 */
	private Date created_time; //创建时间
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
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
	public Integer getCall_type() {
		return call_type;
	}
	public void setCall_type(Integer call_type) {
		this.call_type = call_type;
	}
	public Integer getCall_role() {
		return call_role;
	}
	public void setCall_role(Integer call_role) {
		this.call_role = call_role;
	}
	public Integer getCall_scene() {
		return call_scene;
	}
	public void setCall_scene(Integer call_scene) {
		this.call_scene = call_scene;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public Integer getRoom_id() {
		return room_id;
	}
	public void setRoom_id(Integer room_id) {
		this.room_id = room_id;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Date getCall_accept_time() {
		return call_accept_time;
	}
	public void setCall_accept_time(Date call_accept_time) {
		this.call_accept_time = call_accept_time;
	}
	public Date getCall_end_time() {
		return call_end_time;
	}
	public void setCall_end_time(Date call_end_time) {
		this.call_end_time = call_end_time;
	}
	public Date getCreated_time() {
		return created_time;
	}
	public void setCreated_time(Date created_time) {
		this.created_time = created_time;
	}
	
	
}
