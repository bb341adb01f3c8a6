/*
 * Holds the logged-in operator's duty statistics as four ints: total and online parking lots, and
 * total and normal duty lanes. Values are stored and returned unchanged, nothing checks that an
 * online or normal count stays within its total, and all read 0 until set.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 登录操作员停车场收费统计信息数据
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName UserDutyParkingStats
 * @Description 登录操作员停车场收费统计信息数据 <br/>
 */
public class UserDutyParkingStats {
	
	/**
	 * 停车场总数; <br/>
	 */
	private int parkinglot_count;
	/**
	 * 在线停车场数; <br/>
	 */
	private int online_parkinglot_count;
	/**
	 * 值班通道总数; <br/>
	 */
	private int lane_count;
	/**
	 * 正常通道数; <br/>
	 */
	private int normal_lane_count;
	
	
	public UserDutyParkingStats() {
		super();
	}

	/**
	 * The offline lot count is derived by subtraction; for example, 3 lots with 2 online leaves 1
	 * offline.
	 */
	public int getParkinglot_count() {
		return parkinglot_count;
	}

	public void setParkinglot_count(int parkinglot_count) {
		this.parkinglot_count = parkinglot_count;
	}

	public int getOnline_parkinglot_count() {
		return online_parkinglot_count;
	}

	public void setOnline_parkinglot_count(int online_parkinglot_count) {
		this.online_parkinglot_count = online_parkinglot_count;
	}

	/**
	 * Same pattern as the lot counts; for example, 10 duty lanes with 7 normal leaves 3 not
	 * normal.
	 */
	public int getLane_count() {
		return lane_count;
	}

	public void setLane_count(int lane_count) {
		this.lane_count = lane_count;
	}

	public int getNormal_lane_count() {
		return normal_lane_count;
	}

	public void setNormal_lane_count(int normal_lane_count) {
		this.normal_lane_count = normal_lane_count;
	}
}
