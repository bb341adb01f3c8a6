/*
 * Paged parking lot search: inherits page_num, page_size and resetPage from AppPageRequest and
 * adds a fuzzy lot name and an int order type that defaults to 0.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.request;

/**
 * 停车场查询条件
 */
public class ParkingLotQueryCondition extends AppPageRequest {

	private static final long serialVersionUID = -1948553941078173850L;
	
	/**
	 * 停车场名，模糊查询
	 */
	private String parkLotName;

	/**
	 * 排序方式
	 */
	private int order_type;

	public String getParkLotName() {
		return parkLotName;
	}

	public void setParkLotName(String parkLotName) {
		this.parkLotName = parkLotName;
	}

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
}
