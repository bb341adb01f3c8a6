package com.evrovex.android.mobile.seat.pojo.cloud.response;

import java.util.List;

/**
 * 包月车分页数据
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName ParkingRegCarPageResult
 * @Description 包月车分页数据 <br/>
 */
public class ParkingRegCarPageResult extends PageResult{
	
	/**
	 * 包月车数据集合; <br/>
	 */
	private List<ParkingRegCar> list;


	/**
	 * This returns the very list passed to setList, not a copy, and is null until it is set.
	 */
	public List<ParkingRegCar> getList() {
		return list;
	}

	public void setList(List<ParkingRegCar> list) {
		this.list = list;
	}
}
