/*
 * Bundles what an operator's main page needs into one object. It holds int flags for duty, login,
 * pass-dialog and call handling, the operator's fee totals, duty parking and call statistics, the
 * duty lane list, the current parking lot's status and details, and an error message tied to the
 * lot id. Nothing here is computed: each accessor reads or writes only its own field. The int
 * flags read 0 until set, while object, list and String fields read null.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

import java.util.List;

/**
 * 停车收费登录操作员查询主页返回的是综合信息接口
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName ParkingSeatAppMainResult
 * @Description 停车收费登录操作员查询主页返回的是综合信息接口 <br/>
 */
public class ParkingSeatAppMainResult {
	
	
	/**
	 * 操作员-停车场值班状态; <br/>1正常 2非正常
	 */
	private int duty_state;
	/**
	 * 是否登录; <br/>1已登录 2未登录
	 */
	private int login_state;
	/**
	 * 是否接受跨区同行提示（用户所在岗亭下的通道若打开跨区同行提示才有）; <br/>
	 * 0不接收 1接收
	 */
	private int accept_pass_dialog;
	/**
	 * 是否接受呼叫（0不接受 1接受仅值班人员自己的通道 2接受停车场的，若打开跨区同行呼叫提醒才有）; <br/>
	 */
	private int accept_call;
	/**
	 * 是否使用呼叫优先排序; <br/>
	 * 0否 1是
	 */
	private int accept_call_priority;
	/**
	 * 当前登录操作员停车收费信息; <br/>
	 */
	private ParkingTempFeeTotal tempFeeStat;
	/**
	 * 当前登录操作员值班停车场基本信息; <br/>
	 */
	private UserDutyParkingStats parkStats;
	/**
	 * 当前登录值班操作员-停车场呼叫信息; <br/>
	 */
	private UserDutyParkingCallStats parkCallStats;
	/**
	 * 当前登录操作员值班通道信息（若没有值班则展示默认的所有记录）; <br/>
	 */
	private List<UserParkingLane> dutyLaneList;
	


	/**
	 * 当前值班停车场状态信息; <br/>
	 */
	private ParkingStatus parkingStatus;
	/**
	 * 当前值班停车场信息; <br/>
	 */
	private ParkingLot parkingLot;
	/**
	 * 停车场id状态错误信息返回; <br/>
	 */
	private String parkIdSateErrorMsg;
	
	/**
	 * Leaves every field at its default, so 0 for the flags and null for the nested objects, the
	 * list and the message; super() only runs Object's constructor.
	 */
	public ParkingSeatAppMainResult() {
		super();
	}

	/**
	 * An unset duty state reads 0, which is outside the 1 and 2 codes given for it, so 0 shows the
	 * value never arrived.
	 */
	public int getDuty_state() {
		return duty_state;
	}

	public void setDuty_state(int duty_state) {
		this.duty_state = duty_state;
	}

	/**
	 * As with duty_state, 0 means the flag was never set, since the documented codes are only 1
	 * and 2.
	 */
	public int getLogin_state() {
		return login_state;
	}

	public void setLogin_state(int login_state) {
		this.login_state = login_state;
	}

	public int getAccept_pass_dialog() {
		return accept_pass_dialog;
	}

	public void setAccept_pass_dialog(int accept_pass_dialog) {
		this.accept_pass_dialog = accept_pass_dialog;
	}

	/**
	 * Here 0 is both the default and the documented "does not accept" code, so an unset value and
	 * an explicit refusal look the same.
	 */
	public int getAccept_call() {
		return accept_call;
	}

	public void setAccept_call(int accept_call) {
		this.accept_call = accept_call;
	}

	public int getAccept_call_priority() {
		return accept_call_priority;
	}

	public void setAccept_call_priority(int accept_call_priority) {
		this.accept_call_priority = accept_call_priority;
	}

	public ParkingTempFeeTotal getTempFeeStat() {
		return tempFeeStat;
	}

	public void setTempFeeStat(ParkingTempFeeTotal tempFeeStat) {
		this.tempFeeStat = tempFeeStat;
	}

	public UserDutyParkingStats getParkStats() {
		return parkStats;
	}

	public void setParkStats(UserDutyParkingStats parkStats) {
		this.parkStats = parkStats;
	}

	public UserDutyParkingCallStats getParkCallStats() {
		return parkCallStats;
	}

	public void setParkCallStats(UserDutyParkingCallStats parkCallStats) {
		this.parkCallStats = parkCallStats;
	}

	/**
	 * Returns the stored list reference itself, not a copy, so changes a caller makes to it show
	 * through this object; it is null if never set.
	 */
	public List<UserParkingLane> getDutyLaneList() {
		return dutyLaneList;
	}

	public void setDutyLaneList(List<UserParkingLane> dutyLaneList) {
		this.dutyLaneList = dutyLaneList;
	}

	public ParkingStatus getParkingStatus() {
		return parkingStatus;
	}

	public void setParkingStatus(ParkingStatus parkingStatus) {
		this.parkingStatus = parkingStatus;
	}

	public ParkingLot getParkingLot() {
		return parkingLot;
	}

	public void setParkingLot(ParkingLot parkingLot) {
		this.parkingLot = parkingLot;
	}

	/**
	 * Returns the error text as stored, or null when no message was set.
	 */
	public String getParkIdSateErrorMsg() {
		return parkIdSateErrorMsg;
	}

	public void setParkIdSateErrorMsg(String parkIdSateErrorMsg) {
		this.parkIdSateErrorMsg = parkIdSateErrorMsg;
	}
}
