/*
 * Paged search of parking pass records: inherits paging and resetPage from AppPageRequest. It adds
 * filters for park, time range, plate, space, owner name, address and id number, plus a combined
 * text field, a query type and an order type. The two int fields default to 0, and the String
 * filters stay null until set.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

public class ParkingPassRecordQueryCondition extends AppPageRequest {

	private static final long serialVersionUID = -6552770088978310721L;

	private String park_id;
	
	/**
	 * begin_time and end_time are stored as text with no format or ordering check, so an end
	 * before the begin is passed on as is.
	 */
	private String begin_time;

	private String end_time;

	/**
	 * 车辆牌照
	 */
	private String plate_number;
	
	/**
	 * 车位编号
	 */
	private String area_no;
	
	/**
	 * 查询条件类型
	 */
	private int query_type;
	
	/**
	 * 车主姓名
	 */
	private String car_owner_name;
	
	/**
	 * 车主地址
	 */
	private String car_owner_address;
	
	/**
	 * 车主身份证号
	 */
	private String car_owner_no;
	
	/**
	 * 车辆信息、车主姓名，车主地址
	 */
	private String plateOrNameOrAddress;
	/**
	 * 排序方式
	 */
	private int order_type;

	public String getPark_id() {
		return park_id;
	}

	public void setPark_id(String park_id) {
		this.park_id = park_id;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getPlate_number() {
		return plate_number;
	}

	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
	}

	/**
	 * query_type and order_type are ints with no constants here; both read 0 unless set.
	 */
	public int getQuery_type() {
		return query_type;
	}

	public void setQuery_type(int query_type) {
		this.query_type = query_type;
	}

	public String getArea_no() {
		return area_no;
	}

	public void setArea_no(String area_no) {
		this.area_no = area_no;
	}

	public String getCar_owner_name() {
		return car_owner_name;
	}

	public void setCar_owner_name(String car_owner_name) {
		this.car_owner_name = car_owner_name;
	}

	public String getCar_owner_address() {
		return car_owner_address;
	}

	public void setCar_owner_address(String car_owner_address) {
		this.car_owner_address = car_owner_address;
	}

	public String getCar_owner_no() {
		return car_owner_no;
	}

	public void setCar_owner_no(String car_owner_no) {
		this.car_owner_no = car_owner_no;
	}

	/**
	 * Per the field note, this single text searches across plate, owner name and owner address,
	 * separately from the individual filters.
	 */
	public String getPlateOrNameOrAddress() {
		return plateOrNameOrAddress;
	}

	public void setPlateOrNameOrAddress(String plateOrNameOrAddress) {
		this.plateOrNameOrAddress = plateOrNameOrAddress;
	}

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
}
