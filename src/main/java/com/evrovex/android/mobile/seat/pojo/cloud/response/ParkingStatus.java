/*
 * Carries the status of one parking lot fetched by lot id: its id and name, an online-state code,
 * paired totals and online counts for lanes, cameras, PC clients and boxes, and call-acceptance
 * settings. All counts are plain ints stored unchanged, and nothing keeps an online or normal
 * count at or below its total. Each accessor touches only its own field, and ints read 0 until
 * set.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 云端查询通过停车场id获得的停车场状态数据
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName ParkingStatus
 * 
 * @Description 云端查询通过停车场id获得的停车场状态数据 <br/>
 */
public class ParkingStatus{


	/**
	 * 停车场编号; <br/>
	 */
	private String park_id;
	/**
	 * 停车场名称; <br/>
	 */
	private String parking_name;
	/**
	 * 在线状态; <br/>1正常 2非正常
	 */
	private int online_state;
	/**
	 * 通道数; <br/>
	 */
	private int lane_count;
	/**
	 * 正常通道数; <br/>
	 */
	private int normal_lane_count;
	/**
	 * 相机数量; <br/>
	 */
	private int camera_count;
	/**
	 * 在线相机数量; <br/>
	 */
	private int online_camera_count;
	/**
	 * 注册PC客户端数量; <br/>
	 */
	private int pc_client_count;
	/**
	 * 在线PC客户端数量; <br/>
	 */
	private int online_pc_count;
	/**
	 * 注册停车宝数量; <br/>
	 */
	private int parking_box_count;
	/**
	 * 在线停车宝数量; <br/>
	 */
	private int online_box_count;
	/**
	 * 是否接收呼叫; <br/>1接收 0不接收
	 */
	private int accept_call;
	/**
	 * 呼叫接收通道数; <br/>默认是0个
	 */
	private int accept_call_lane_count;
	
	/**
	 * Leaves the counts and codes at 0 and the id and name at null until their setters run.
	 */
	public ParkingStatus() {
		super();
	}

	public String getPark_id() {
		return park_id;
	}

	public void setPark_id(String park_id) {
		this.park_id = park_id;
	}

	public String getParking_name() {
		return parking_name;
	}

	public void setParking_name(String parking_name) {
		this.parking_name = parking_name;
	}

	/**
	 * An unset online state reads 0, which is neither of the 1 and 2 codes given for it.
	 */
	public int getOnline_state() {
		return online_state;
	}

	public void setOnline_state(int online_state) {
		this.online_state = online_state;
	}

	/**
	 * The lane total and the normal lane count are stored separately; for example, 8 lanes with 6
	 * normal gives 2 abnormal by subtraction, which callers must do themselves.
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

	/**
	 * Pairs with online_camera_count; for example, 5 cameras with 4 online leaves 1 offline.
	 */
	public int getCamera_count() {
		return camera_count;
	}

	public void setCamera_count(int camera_count) {
		this.camera_count = camera_count;
	}

	public int getOnline_camera_count() {
		return online_camera_count;
	}

	public void setOnline_camera_count(int online_camera_count) {
		this.online_camera_count = online_camera_count;
	}

	/**
	 * The registered PC client total pairs with online_pc_count in the same way as the camera
	 * fields.
	 */
	public int getPc_client_count() {
		return pc_client_count;
	}

	public void setPc_client_count(int pc_client_count) {
		this.pc_client_count = pc_client_count;
	}

	public int getOnline_pc_count() {
		return online_pc_count;
	}

	public void setOnline_pc_count(int online_pc_count) {
		this.online_pc_count = online_pc_count;
	}

	/**
	 * The registered box total pairs with online_box_count, and no link between the two is
	 * checked.
	 */
	public int getParking_box_count() {
		return parking_box_count;
	}

	public void setParking_box_count(int parking_box_count) {
		this.parking_box_count = parking_box_count;
	}

	public int getOnline_box_count() {
		return online_box_count;
	}

	public void setOnline_box_count(int online_box_count) {
		this.online_box_count = online_box_count;
	}

	/**
	 * This flag uses 1 for accept and 0 for reject, unlike the 0/1/2 accept_call codes in
	 * ParkingSeatAppMainResult.
	 */
	public int getAccept_call() {
		return accept_call;
	}

	public void setAccept_call(int accept_call) {
		this.accept_call = accept_call;
	}

	/**
	 * The default 0 matches the documented default, so an unset value and a real zero cannot be
	 * told apart.
	 */
	public int getAccept_call_lane_count() {
		return accept_call_lane_count;
	}

	public void setAccept_call_lane_count(int accept_call_lane_count) {
		this.accept_call_lane_count = accept_call_lane_count;
	}
}
