package com.evrovex.android.mobile.seat.po;

import com.evrovex.android.common.dao.Table;

/**
 * One row per lane event that should pop up by itself, in table ck_auto_pop_event of database "1".
 * valid_time is the expiry in milliseconds, so it compares with the server time as a number.
 */
@Table(dbid="1",name="ck_auto_pop_event")
public class AutoPopEvent {

	private Long id;
	private String event_id;
	private Long cloud_id; //后台数据表ID
	private Integer event_type; //1 进场事件  、 2 出场事件、 3 异常事件
	private Long valid_time; //有效期（毫秒）
	private String user_id; //账号id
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
	public Long getCloud_id() {
		return cloud_id;
	}
	public void setCloud_id(Long cloud_id) {
		this.cloud_id = cloud_id;
	}
	public Integer getEvent_type() {
		return event_type;
	}
	public void setEvent_type(Integer event_type) {
		this.event_type = event_type;
	}
	public Long getValid_time() {
		return valid_time;
	}
	public void setValid_time(Long valid_time) {
		this.valid_time = valid_time;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
