/*
 * Holds two call-related ints for the logged-in operator's parking lot, a park-level acceptance
 * code and a lane call response count. Each is set and read on its own, and both read 0 until set.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 登录操作员停车场收费收到呼叫信息数据
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName UserDutyParkingCallStats
 * @Description 登录操作员停车场收费收到呼叫信息数据 <br/>
 */
public class UserDutyParkingCallStats {
	
	/**
	 * 是否停车场响应呼叫; <br/>
	 * 0不接受 1接受值班人员自己的通道 2接受停车场的
	 */
	private int accept_call_park_count;
	/**
	 * 通道呼叫响应数; <br/>
	 * 默认为0
	 */
	private int accept_call_lane_count;
	
	
	public UserDutyParkingCallStats() {
		super();
	}

	/**
	 * Despite the count in its name, the field's own comment gives it codes 0, 1 and 2, and 0 is
	 * also the unset default.
	 */
	public int getAccept_call_park_count() {
		return accept_call_park_count;
	}

	public void setAccept_call_park_count(int accept_call_park_count) {
		this.accept_call_park_count = accept_call_park_count;
	}

	public int getAccept_call_lane_count() {
		return accept_call_lane_count;
	}

	public void setAccept_call_lane_count(int accept_call_lane_count) {
		this.accept_call_lane_count = accept_call_lane_count;
	}
}
