package com.evrovex.android.mobile.seat.pojo.cloud.response;

import java.util.List;

/**
 * 停车场状态数据分页
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName ParkingStatusPageResult
 * 
 * @Description 停车场状态数据分页 <br/>
 */
public class ParkingStatusPageResult extends PageResult{
	
	/**
	 * 停车场状态数据; <br/>
	 */
	private List<ParkingStatus> list;


	/**
	 * This returns the same list object that setList received, not a copy. It is null until set,
	 * so check it before iterating.
	 */
	public List<ParkingStatus> getList() {
		return list;
	}

	public void setList(List<ParkingStatus> list) {
		this.list = list;
	}
}
