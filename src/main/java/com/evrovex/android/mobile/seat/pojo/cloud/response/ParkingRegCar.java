/*
 * Holds one monthly-rental vehicle record as plain fields with paired getters and setters. It
 * covers the identity document, vehicle type and plate, parking space, validity dates, balance,
 * owner contact details, a remark and ten custom attribute name/value pairs. Every value,
 * including dates, the balance and the state code, is kept as a String exactly as set, with no
 * parsing or validation, and reads null until its setter runs. No accessor reads or changes any
 * field but its own, so setters may be called in any order and any subset of fields may stay null.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

/**
 * 停车包月车辆（月租车）
 * 
 * @PackageName com.evrovex.android.mobile.seat.pojo.cloud.response
 * @ClassName ParkingRegCar
 * @Description 停车包月车辆（月租车） <br/>
 */
public class ParkingRegCar {
	
    /**
     * 包月车辆信息记录库id; <br/>
     */
    private String id;
	/**
	 * 证件号码; <br/>
	 */
	private String passport_number;
	/**
	 * 证件类型; <br/>
	 */
	private String passport_type_no;
	/**
	 * 证件类型名称; <br/>
	 */
	private String passport_type_name;
	/**
	 * 证件类型值汇总; <br/>
	 */
	private String passport_type;
	/**
	 * 车类型编号; <br/>
	 */
	private String car_type_no;
	/**
	 * 车类型名称; <br/>
	 */
	private String car_type_name;
	/**
	 * 车牌号码; <br/>
	 */
	private String register_plate;
	/**
	 * 车位编号; <br/>
	 */
	private String parking_space_no;
	/**
	 * 到期日期; <br/>
	 */
	private String deadline;
	/**
	 * 账户余额; <br/>
	 */
	private String balance;
	/**
	 * 首次有效期开始日期; <br/>
	 */
	private String start_date;
	/**
	 * 暂停日期; <br/>
	 */
	private String stop_date;
	/**
	 * 登记时间; <br/>
	 */
	private String reg_time;
	/**
	 * 车辆状态; <br/>车辆 1正常 2未知
	 */
	private String state;
	/**
	 * 车主编号; <br/>
	 */
	private String car_owner_no;
	/**
	 * 车主名称; <br/>
	 */
	private String car_owner_name;
	/**
	 * 车主住址; <br/>
	 */
	private String car_owner_address;
	/**
	 * 车主电话; <br/>
	 */
	private String car_owner_phone;
	/**
	 * 说明; <br/>
	 */
	private String remark;
	/**
	 * 自定义属性1名称; <br/>
	 */
	private String attr1_name;
	/**
	 * 自定义属性1值; <br/>
	 */
	private String attr1_value;
	/**
	 * 自定义属性2名称; <br/>
	 */
	private String attr2_name;
	/**
	 * 自定义属性2值; <br/>
	 */
	private String attr2_value;
	/**
	 * 自定义属性3名称; <br/>
	 */
	private String attr3_name;
	/**
	 * 自定义属性3值; <br/>
	 */
	private String attr3_value;
	/**
	 * 自定义属性4名称; <br/>
	 */
	private String attr4_name;
	/**
	 * 自定义属性4值; <br/>
	 */
	private String attr4_value;
	/**
	 * 自定义属性5名称; <br/>
	 */
	private String attr5_name;
	/**
	 * 自定义属性5值; <br/>
	 */
	private String attr5_value;
	/**
	 * 自定义属性6名称; <br/>
	 */
	private String attr6_name;
	/**
	 * 自定义属性6值; <br/>
	 */
	private String attr6_value;
	/**
	 * 自定义属性7名称; <br/>
	 */
	private String attr7_name;
	/**
	 * 自定义属性7值; <br/>
	 */
	private String attr7_value;
	/**
	 * 自定义属性8名称; <br/>
	 */
	private String attr8_name;
	/**
	 * 自定义属性8值; <br/>
	 */
	private String attr8_value;
	/**
	 * 自定义属性9名称; <br/>
	 */
	private String attr9_name;
	/**
	 * 自定义属性9值; <br/>
	 */
	private String attr9_value;
	/**
	 * 自定义属性10名称; <br/>
	 */
	private String attr10_name;
	/**
	 * 自定义属性10值; <br/>
	 */
	private String attr10_value;


	/**
	 * Returns the record id exactly as last set, or null if setId was never called; no other
	 * member reads it.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The document number is stored apart from the three passport type fields below; setting one
	 * never updates the others, so keeping a number and its type consistent is left to whoever
	 * fills the object.
	 */
	public String getPassport_number() {
		return passport_number;
	}

	public void setPassport_number(String passport_number) {
		this.passport_number = passport_number;
	}

	public String getPassport_type_no() {
		return passport_type_no;
	}

	public void setPassport_type_no(String passport_type_no) {
		this.passport_type_no = passport_type_no;
	}

	public String getPassport_type_name() {
		return passport_type_name;
	}

	public void setPassport_type_name(String passport_type_name) {
		this.passport_type_name = passport_type_name;
	}

	/**
	 * The combined type value is a separate field from passport_type_no and passport_type_name,
	 * and nothing here derives one from the others.
	 */
	public String getPassport_type() {
		return passport_type;
	}

	public void setPassport_type(String passport_type) {
		this.passport_type = passport_type;
	}

	/**
	 * The car type number and car type name are independent fields, so changing one leaves the
	 * other as it was.
	 */
	public String getCar_type_no() {
		return car_type_no;
	}

	public void setCar_type_no(String car_type_no) {
		this.car_type_no = car_type_no;
	}

	public String getCar_type_name() {
		return car_type_name;
	}

	public void setCar_type_name(String car_type_name) {
		this.car_type_name = car_type_name;
	}

	/**
	 * The plate comes back exactly as stored, with no trimming or case change, so any lookup by
	 * plate must apply its own normalisation.
	 */
	public String getRegister_plate() {
		return register_plate;
	}

	public void setRegister_plate(String register_plate) {
		this.register_plate = register_plate;
	}

	public String getParking_space_no() {
		return parking_space_no;
	}

	public void setParking_space_no(String parking_space_no) {
		this.parking_space_no = parking_space_no;
	}

	/**
	 * The deadline is free text with no enforced format, so comparing two deadlines as strings
	 * only orders them by date when both use the same fixed-width year-month-day form.
	 */
	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	/**
	 * The balance is text, so arithmetic needs parsing first; parsing into a decimal type keeps an
	 * amount such as 10.50 exact, which a double may not, and a null or non-numeric value is
	 * returned unchanged.
	 */
	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	/**
	 * The start date is stored apart from the stop date and the deadline, and nothing checks that
	 * the start comes before either of them.
	 */
	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getStop_date() {
		return stop_date;
	}

	public void setStop_date(String stop_date) {
		this.stop_date = stop_date;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	/**
	 * The state code is a String, so callers must compare against the text "1" rather than the int
	 * 1; it reads null when unset.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * The owner number, name, address and phone are four independent fields with no link enforced
	 * between them.
	 */
	public String getCar_owner_no() {
		return car_owner_no;
	}

	public void setCar_owner_no(String car_owner_no) {
		this.car_owner_no = car_owner_no;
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
	 * Kept as text, so leading zeros and symbols such as a plus sign survive, which a numeric type
	 * would drop.
	 */
	public String getCar_owner_phone() {
		return car_owner_phone;
	}

	public void setCar_owner_phone(String car_owner_phone) {
		this.car_owner_phone = car_owner_phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Each custom attribute is split across a name field and a value field tied only by the shared
	 * digit in their names, so attr1_name labels attr1_value; neither setter requires its partner
	 * to be set.
	 */
	public String getAttr1_name() {
		return attr1_name;
	}

	public void setAttr1_name(String attr1_name) {
		this.attr1_name = attr1_name;
	}

	/**
	 * The value slot for attribute 1; it may be set while attr1_name stays null, and then it has
	 * no label.
	 */
	public String getAttr1_value() {
		return attr1_value;
	}

	public void setAttr1_value(String attr1_value) {
		this.attr1_value = attr1_value;
	}

	public String getAttr2_name() {
		return attr2_name;
	}

	public void setAttr2_name(String attr2_name) {
		this.attr2_name = attr2_name;
	}

	public String getAttr2_value() {
		return attr2_value;
	}

	public void setAttr2_value(String attr2_value) {
		this.attr2_value = attr2_value;
	}

	public String getAttr3_name() {
		return attr3_name;
	}

	public void setAttr3_name(String attr3_name) {
		this.attr3_name = attr3_name;
	}

	public String getAttr3_value() {
		return attr3_value;
	}

	public void setAttr3_value(String attr3_value) {
		this.attr3_value = attr3_value;
	}

	public String getAttr4_name() {
		return attr4_name;
	}

	public void setAttr4_name(String attr4_name) {
		this.attr4_name = attr4_name;
	}

	public String getAttr4_value() {
		return attr4_value;
	}

	public void setAttr4_value(String attr4_value) {
		this.attr4_value = attr4_value;
	}

	public String getAttr5_name() {
		return attr5_name;
	}

	public void setAttr5_name(String attr5_name) {
		this.attr5_name = attr5_name;
	}

	public String getAttr5_value() {
		return attr5_value;
	}

	public void setAttr5_value(String attr5_value) {
		this.attr5_value = attr5_value;
	}

	public String getAttr6_name() {
		return attr6_name;
	}

	public void setAttr6_name(String attr6_name) {
		this.attr6_name = attr6_name;
	}

	public String getAttr6_value() {
		return attr6_value;
	}

	public void setAttr6_value(String attr6_value) {
		this.attr6_value = attr6_value;
	}

	public String getAttr7_name() {
		return attr7_name;
	}

	public void setAttr7_name(String attr7_name) {
		this.attr7_name = attr7_name;
	}

	public String getAttr7_value() {
		return attr7_value;
	}

	public void setAttr7_value(String attr7_value) {
		this.attr7_value = attr7_value;
	}

	public String getAttr8_name() {
		return attr8_name;
	}

	public void setAttr8_name(String attr8_name) {
		this.attr8_name = attr8_name;
	}

	public String getAttr8_value() {
		return attr8_value;
	}

	public void setAttr8_value(String attr8_value) {
		this.attr8_value = attr8_value;
	}

	public String getAttr9_name() {
		return attr9_name;
	}

	public void setAttr9_name(String attr9_name) {
		this.attr9_name = attr9_name;
	}

	public String getAttr9_value() {
		return attr9_value;
	}

	public void setAttr9_value(String attr9_value) {
		this.attr9_value = attr9_value;
	}

	/**
	 * Slot 10 is the last one, and the slots are plain fields rather than a collection, so an
	 * eleventh attribute would need a new field pair and accessors.
	 */
	public String getAttr10_name() {
		return attr10_name;
	}

	public void setAttr10_name(String attr10_name) {
		this.attr10_name = attr10_name;
	}

	public String getAttr10_value() {
		return attr10_value;
	}

	/**
	 * Stores the last attribute value; like every other setter, it accepts null or an empty string
	 * without complaint.
	 */
	public void setAttr10_value(String attr10_value) {
		this.attr10_value = attr10_value;
	}
}
