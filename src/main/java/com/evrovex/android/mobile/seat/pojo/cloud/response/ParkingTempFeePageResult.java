package com.evrovex.android.mobile.seat.pojo.cloud.response;

import java.util.List;

/**
 * 分页停车收费记录集合
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName ParkingTempFeePageResult
 * @Description 分页停车收费记录集合 <br/>
 */
public class ParkingTempFeePageResult extends PageResult{
	
	/**
	 * 集合数据; <br/>
	 */
	private List<ParkingTempFee> list;

	/**
	 * This returns the list given to setList itself, not a copy. It is null until set, so check it
	 * before use.
	 */
	public List<ParkingTempFee> getList() {
		return list;
	}

	public void setList(List<ParkingTempFee> list) {
		this.list = list;
	}
}
