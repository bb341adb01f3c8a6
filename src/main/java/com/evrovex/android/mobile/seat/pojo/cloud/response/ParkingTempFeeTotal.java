package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 停车收费数据查询展示
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName ParkingTempFeeTotal
 * @Description 停车收费数据查询展示 <br/>
 */
public class ParkingTempFeeTotal {
	
	/**
	 * 已缴费合计; <br/>
	 */
	private String pay_total;
	/**
	 * 现金支付合计; <br/>
	 */
	private String cash_total;
	/**
	 * 电子支付合计; <br/>
	 */
	private String elec_total;
	
	/**
	 * The three totals are text and null until set, so parse them before any arithmetic. Nothing
	 * here makes pay_total equal cash_total plus elec_total, so each value should be shown as
	 * received.
	 */
	public ParkingTempFeeTotal() {
		super();
	}

	/**
	 * 获得pay_total相关属性; <br/>
	 * 
	 * @return pay_total {@link #pay_total}
	 */
	public String getPay_total() {
		return pay_total;
	}

	/**
	 * 设置pay_total相关属性; <br/>
	 * 
	 * @param pay_total {@link #pay_total}
	 */
	public void setPay_total(String pay_total) {
		this.pay_total = pay_total;
	}

	/**
	 * 获得cash_total相关属性; <br/>
	 * 
	 * @return cash_total {@link #cash_total}
	 */
	public String getCash_total() {
		return cash_total;
	}

	/**
	 * 设置cash_total相关属性; <br/>
	 * 
	 * @param cash_total {@link #cash_total}
	 */
	public void setCash_total(String cash_total) {
		this.cash_total = cash_total;
	}

	/**
	 * 获得elec_total相关属性; <br/>
	 * 
	 * @return elec_total {@link #elec_total}
	 */
	public String getElec_total() {
		return elec_total;
	}

	/**
	 * 设置elec_total相关属性; <br/>
	 * 
	 * @param elec_total {@link #elec_total}
	 */
	public void setElec_total(String elec_total) {
		this.elec_total = elec_total;
	}
}
