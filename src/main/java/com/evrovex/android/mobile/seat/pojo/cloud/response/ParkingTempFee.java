package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 单条停车收费记录
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName ParkingTempFee
 * @Description 单条停车收费记录 <br/>
 */
public class ParkingTempFee {
	/**
	 * id; <br/>
	 */
	private String id;
	/**
	 * 交易流水号; <br/>
	 */
	private String tran_no;
	/**
	 * 平台生成订单号; <br/>
	 */
	private String order_no;
	/**
	 * 支付金额; <br/>
	 */
	private String pay_money;
	/**
	 * 支付时间; <br/>
	 */
	private String pay_time;
	/**
	 * 支付方式; <br/>
	 */
	private String pay_method;
	/**
	 * 支付方式名; <br/>
	 */
	private String pay_method_name;
	/**
	 * 支付场景名; <br/>
	 */
	private String pay_scene_name;
	/**
	 * 应收费用; <br/>
	 */
	private String should_charge;
	/**
	 * 周期内多次免费; <br/>
	 */
	private String period_multi_free;
	/**
	 * 优惠金额; <br/>
	 */
	private String discount_money;
	/**
	 * 已缴费用; <br/>
	 */
	private String already_paid;
	/**
	 * 车牌号; <br/>
	 */
	private String plate_number;
	/**
	 * 证件号码; <br/>备注：当卡类型为临时卡-表示为临时票单号
	 */
	private String passport_number;
	/**
	 * 入场时间; <br/>
	 */
	private String enter_time;
	/**
	 * 证件类型名称; <br/>
	 */
	private String passport_type_name;
	/**
	 * 车类型名称; <br/>
	 */
	private String car_type_name;
	/**
	 * 证件类型; <br/>
	 */
	private String passport_type;
	/**
	 * 交易描述; <br/>
	 */
	private String tran_des;
	/**
	 * 操作员名; <br/>
	 */
	private String op_user_name;
	
	/**
	 * All fields are Strings and this constructor sets none of them, so every getter returns null
	 * until its setter is called.
	 */
	public ParkingTempFee() {
		super();
	}

	/**
	 * 获得id相关属性; <br/>
	 * 
	 * @return id {@link #id}
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置id相关属性; <br/>
	 * 
	 * @param id {@link #id}
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获得tran_no相关属性; <br/>
	 * 
	 * @return tran_no {@link #tran_no}
	 */
	public String getTran_no() {
		// tran_no and order_no are separate identifiers, each stored unchanged. Neither is derived
		// from the other here.
		return tran_no;
	}

	/**
	 * 设置tran_no相关属性; <br/>
	 * 
	 * @param tran_no {@link #tran_no}
	 */
	public void setTran_no(String tran_no) {
		this.tran_no = tran_no;
	}

	/**
	 * 获得order_no相关属性; <br/>
	 * 
	 * @return order_no {@link #order_no}
	 */
	public String getOrder_no() {
		return order_no;
	}

	/**
	 * 设置order_no相关属性; <br/>
	 * 
	 * @param order_no {@link #order_no}
	 */
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	/**
	 * 获得pay_money相关属性; <br/>
	 * 
	 * @return pay_money {@link #pay_money}
	 */
	public String getPay_money() {
		// Amounts such as pay_money, should_charge, discount_money and already_paid are text.
		// Parse them to a decimal type before adding or comparing, because string order does not
		// follow numeric order: "9.00" sorts after "10.00".
		return pay_money;
	}

	/**
	 * 设置pay_money相关属性; <br/>
	 * 
	 * @param pay_money {@link #pay_money}
	 */
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	/**
	 * 获得pay_time相关属性; <br/>
	 * 
	 * @return pay_time {@link #pay_time}
	 */
	public String getPay_time() {
		// Times such as pay_time and enter_time are text. Ordering them as strings only works when
		// both share one fixed-width layout with the largest unit first.
		return pay_time;
	}

	/**
	 * 设置pay_time相关属性; <br/>
	 * 
	 * @param pay_time {@link #pay_time}
	 */
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	/**
	 * 获得pay_method相关属性; <br/>
	 * 
	 * @return pay_method {@link #pay_method}
	 */
	public String getPay_method() {
		// pay_method holds a code and pay_method_name its display text. They are separate fields
		// and nothing here keeps them in step, so set both together.
		return pay_method;
	}

	/**
	 * 设置pay_method相关属性; <br/>
	 * 
	 * @param pay_method {@link #pay_method}
	 */
	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	/**
	 * 获得pay_method_name相关属性; <br/>
	 * 
	 * @return pay_method_name {@link #pay_method_name}
	 */
	public String getPay_method_name() {
		return pay_method_name;
	}

	/**
	 * 设置pay_method_name相关属性; <br/>
	 * 
	 * @param pay_method_name {@link #pay_method_name}
	 */
	public void setPay_method_name(String pay_method_name) {
		this.pay_method_name = pay_method_name;
	}

	/**
	 * 获得pay_scene_name相关属性; <br/>
	 * 
	 * @return pay_scene_name {@link #pay_scene_name}
	 */
	public String getPay_scene_name() {
		return pay_scene_name;
	}

	/**
	 * 设置pay_scene_name相关属性; <br/>
	 * 
	 * @param pay_scene_name {@link #pay_scene_name}
	 */
	public void setPay_scene_name(String pay_scene_name) {
		this.pay_scene_name = pay_scene_name;
	}

	/**
	 * 获得should_charge相关属性; <br/>
	 * 
	 * @return should_charge {@link #should_charge}
	 */
	public String getShould_charge() {
		return should_charge;
	}

	/**
	 * 设置should_charge相关属性; <br/>
	 * 
	 * @param should_charge {@link #should_charge}
	 */
	public void setShould_charge(String should_charge) {
		this.should_charge = should_charge;
	}

	/**
	 * 获得period_multi_free相关属性; <br/>
	 * 
	 * @return period_multi_free {@link #period_multi_free}
	 */
	public String getPeriod_multi_free() {
		return period_multi_free;
	}

	/**
	 * 设置period_multi_free相关属性; <br/>
	 * 
	 * @param period_multi_free {@link #period_multi_free}
	 */
	public void setPeriod_multi_free(String period_multi_free) {
		this.period_multi_free = period_multi_free;
	}

	/**
	 * 获得discount_money相关属性; <br/>
	 * 
	 * @return discount_money {@link #discount_money}
	 */
	public String getDiscount_money() {
		return discount_money;
	}

	/**
	 * 设置discount_money相关属性; <br/>
	 * 
	 * @param discount_money {@link #discount_money}
	 */
	public void setDiscount_money(String discount_money) {
		this.discount_money = discount_money;
	}

	/**
	 * 获得already_paid相关属性; <br/>
	 * 
	 * @return already_paid {@link #already_paid}
	 */
	public String getAlready_paid() {
		// already_paid is kept apart from pay_money. This class does not compute it from
		// pay_money, should_charge or discount_money.
		return already_paid;
	}

	/**
	 * 设置already_paid相关属性; <br/>
	 * 
	 * @param already_paid {@link #already_paid}
	 */
	public void setAlready_paid(String already_paid) {
		this.already_paid = already_paid;
	}

	/**
	 * 获得plate_number相关属性; <br/>
	 * 
	 * @return plate_number {@link #plate_number}
	 */
	public String getPlate_number() {
		return plate_number;
	}

	/**
	 * 设置plate_number相关属性; <br/>
	 * 
	 * @param plate_number {@link #plate_number}
	 */
	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
	}

	/**
	 * 获得passport_number相关属性; <br/>
	 * 
	 * @return passport_number {@link #passport_number}
	 */
	public String getPassport_number() {
		// Whether this holds an ID number or a temporary ticket number depends on the card type,
		// so read it together with passport_type or passport_type_name.
		return passport_number;
	}

	/**
	 * 设置passport_number相关属性; <br/>
	 * 
	 * @param passport_number {@link #passport_number}
	 */
	public void setPassport_number(String passport_number) {
		this.passport_number = passport_number;
	}

	/**
	 * 获得enter_time相关属性; <br/>
	 * 
	 * @return enter_time {@link #enter_time}
	 */
	public String getEnter_time() {
		return enter_time;
	}

	/**
	 * 设置enter_time相关属性; <br/>
	 * 
	 * @param enter_time {@link #enter_time}
	 */
	public void setEnter_time(String enter_time) {
		this.enter_time = enter_time;
	}

	/**
	 * 获得passport_type_name相关属性; <br/>
	 * 
	 * @return passport_type_name {@link #passport_type_name}
	 */
	public String getPassport_type_name() {
		return passport_type_name;
	}

	/**
	 * 设置passport_type_name相关属性; <br/>
	 * 
	 * @param passport_type_name {@link #passport_type_name}
	 */
	public void setPassport_type_name(String passport_type_name) {
		this.passport_type_name = passport_type_name;
	}

	/**
	 * 获得car_type_name相关属性; <br/>
	 * 
	 * @return car_type_name {@link #car_type_name}
	 */
	public String getCar_type_name() {
		// This record carries only the car type name. Unlike ParkingRegCar, it has no car type
		// number field.
		return car_type_name;
	}

	/**
	 * 设置car_type_name相关属性; <br/>
	 * 
	 * @param car_type_name {@link #car_type_name}
	 */
	public void setCar_type_name(String car_type_name) {
		this.car_type_name = car_type_name;
	}

	/**
	 * 获得passport_type相关属性; <br/>
	 * 
	 * @return passport_type {@link #passport_type}
	 */
	public String getPassport_type() {
		return passport_type;
	}

	/**
	 * 设置passport_type相关属性; <br/>
	 * 
	 * @param passport_type {@link #passport_type}
	 */
	public void setPassport_type(String passport_type) {
		this.passport_type = passport_type;
	}

	/**
	 * 获得tran_des相关属性; <br/>
	 * 
	 * @return tran_des {@link #tran_des}
	 */
	public String getTran_des() {
		return tran_des;
	}

	/**
	 * 设置tran_des相关属性; <br/>
	 * 
	 * @param tran_des {@link #tran_des}
	 */
	public void setTran_des(String tran_des) {
		this.tran_des = tran_des;
	}

	/**
	 * 获得op_user_name相关属性; <br/>
	 * 
	 * @return op_user_name {@link #op_user_name}
	 */
	public String getOp_user_name() {
		return op_user_name;
	}

	/**
	 * 设置op_user_name相关属性; <br/>
	 * 
	 * @param op_user_name {@link #op_user_name}
	 */
	public void setOp_user_name(String op_user_name) {
		this.op_user_name = op_user_name;
	}
}
