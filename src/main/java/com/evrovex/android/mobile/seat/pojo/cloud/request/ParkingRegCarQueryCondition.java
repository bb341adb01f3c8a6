/*
 * Paged search of registered vehicles in a park: inherits paging from AppPageRequest and adds park
 * id, plate, owner name and address, a combined text field and an order type.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 车辆报备查询条件
 */
public class ParkingRegCarQueryCondition extends AppPageRequest {

	private static final long serialVersionUID = -7505325029059058610L;

	/**
	 * 停车场id
	 */
	private String park_id;
	
	/**
	 * 车辆牌照
	 */
	private String plate_number;

	/**
	 * 车主姓名
	 */
	private String car_owner_name;

	/**
	 * 车主地址
	 */
	private String car_owner_address;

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

	public String getPlate_number() {
		return plate_number;
	}

	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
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

	/**
	 * Per the field note, this single text is matched against plate, owner name or owner address,
	 * alongside the separate per-field filters.
	 */
	public String getPlateOrNameOrAddress() {
		return plateOrNameOrAddress;
	}

	public void setPlateOrNameOrAddress(String plateOrNameOrAddress) {
		this.plateOrNameOrAddress = plateOrNameOrAddress;
	}

	/**
	 * order_type is a plain int that reads 0 until set; this class defines no order constants.
	 */
	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
}
