/*
 * Holds one vehicle pass record as 38 string fields with a getter and setter each and no other
 * logic. The fields cover plate and passport details, the area, lane and host of the pass, car
 * type, owner, entry details and a set of fee amounts. It is the element type of
 * ParkingPassRecordPageResult's list. Because every field is text, even times, balances and money,
 * any parsing, arithmetic or date handling is left to callers.
 */
package com.evrovex.android.mobile.seat.pojo.cloud.response;

public class ParkingPassRecord {

    /**
     * Unlike the response classes beside it, this class does not extend AppBizResult, so a record
     * carries no return code or message of its own.
     */
    private String id; // 记录id

    private String plate_number; // 车牌号

    private String passport_number; // 通行证号码

    /**
     * The type name, the type number and the current type are three separate strings; nothing here
     * checks that they describe the same passport type.
     */
    private String passport_type_name; // 通行证类型

    private String passport_type_no; // 通行证类型编号

    private String passport_type; // 当前的通行证类型

    private String area_no; // 通行区域编码

    private String area_name; // 通行区域名称

    /**
     * area_level is text, so ordering by it as a string puts "10" before "9"; levels compare
     * correctly only after parsing them as numbers.
     */
    private String area_level; // 通行区域级别

    /**
     * pass_time, like enter_time and pass_deadline, is an unparsed string with no format enforced
     * here, so comparing or sorting times needs them parsed with whatever format the data actually
     * uses.
     */
    private String pass_time; // 通行时间

    private String pass_des; // 通行描述

    private String pass_direction; // 通行方向

    /**
     * The lane number and lane name sit side by side but are not derived from each other; either
     * can be null while the other is set.
     */
    private String pass_lane_no; // 通行车道编码

    private String pass_lane_name; // 通行车道名称

    private String car_type_no; // 通行车辆类型

    private String car_type_name; // 通行车辆类型名称

    /**
     * Both picture fields hold text exactly as received; this class neither loads nor checks them,
     * and a null or empty value is stored like any other.
     */
    private String pass_car_pic; // 通行车辆图片

    private String pass_deadline; // 通行证限期

    /**
     * The balance is text; for arithmetic, new BigDecimal(value) keeps a value such as "0.10"
     * exact, while Double.parseDouble only approximates it.
     */
    private String pass_balance; // 通行证余额

    private String pass_duty_user_name; // 通行时值守员名称

    private String pass_host_name; // 通行主机名称

    private String car_owner_no; // 车主编号

    private String car_owner_name; // 车主名称

    private String car_owner_address; // 车主地址

    /**
     * muti_car_des and parking_time_des are descriptive text with no numeric counterpart in this
     * class, so no count or duration can be read from them without parsing.
     */
    private String muti_car_des; // 多车信息

    private String parking_time_des; // 停车时长

    private String enter_time; // 入场时间

    private String enter_lane_name; // 入场车道

    private String enter_car_pic; // 入场车辆图片

    /**
     * The amount fields from here to deduct_money are independent strings; nothing in this class
     * checks that discounts, prepayments, cash and deductions add up to the charge due, so any
     * total has to be worked out and checked by the caller.
     */
    private String exit_should_charge; // 出场应缴费

    private String period_multi_free; // 多车优惠

    private String discount_money; // 费用优惠

    private String already_paid; // 已预缴费

    /**
     * The payment method and place names sit beside already_paid but are set separately, so they
     * can be present even when the amount is empty, or the other way round.
     */
    private String already_paid_method_name; // 付费方式

    private String already_paid_scene_name; // 付费地点

    private String cash_pay; // 现金实收

    private String deduct_money; // 充值扣费

    private String enter_des; // 入场描述

    /**
     * Every setter stores its argument as given, null included, and every getter returns the
     * stored reference, so a field never set reads as null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getPassport_number() {
        return passport_number;
    }

    public void setPassport_number(String passport_number) {
        this.passport_number = passport_number;
    }

    public String getArea_no() {
        return area_no;
    }

    public void setArea_no(String area_no) {
        this.area_no = area_no;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_level() {
        return area_level;
    }

    public void setArea_level(String area_level) {
        this.area_level = area_level;
    }

    public String getPass_time() {
        return pass_time;
    }

    public void setPass_time(String pass_time) {
        this.pass_time = pass_time;
    }

    public String getPass_des() {
        return pass_des;
    }

    public void setPass_des(String pass_des) {
        this.pass_des = pass_des;
    }

    public String getPass_direction() {
        return pass_direction;
    }

    public void setPass_direction(String pass_direction) {
        this.pass_direction = pass_direction;
    }

    public String getPass_lane_no() {
        return pass_lane_no;
    }

    public void setPass_lane_no(String pass_lane_no) {
        this.pass_lane_no = pass_lane_no;
    }

    public String getPass_lane_name() {
        return pass_lane_name;
    }

    public void setPass_lane_name(String pass_lane_name) {
        this.pass_lane_name = pass_lane_name;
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

    public String getPassport_type() {
        return passport_type;
    }

    public void setPassport_type(String passport_type) {
        this.passport_type = passport_type;
    }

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

    public String getPass_car_pic() {
        return pass_car_pic;
    }

    public void setPass_car_pic(String pass_car_pic) {
        this.pass_car_pic = pass_car_pic;
    }

    public String getPass_deadline() {
        return pass_deadline;
    }

    public void setPass_deadline(String pass_deadline) {
        this.pass_deadline = pass_deadline;
    }

    public String getPass_balance() {
        return pass_balance;
    }

    public void setPass_balance(String pass_balance) {
        this.pass_balance = pass_balance;
    }

    public String getPass_host_name() {
        return pass_host_name;
    }

    public void setPass_host_name(String pass_host_name) {
        this.pass_host_name = pass_host_name;
    }

    public String getPass_duty_user_name() {
        return pass_duty_user_name;
    }

    public void setPass_duty_user_name(String pass_duty_user_name) {
        this.pass_duty_user_name = pass_duty_user_name;
    }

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

    public String getMuti_car_des() {
        return muti_car_des;
    }

    public void setMuti_car_des(String muti_car_des) {
        this.muti_car_des = muti_car_des;
    }

    public String getParking_time_des() {
        return parking_time_des;
    }

    public void setParking_time_des(String parking_time_des) {
        this.parking_time_des = parking_time_des;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
    }

    public String getEnter_lane_name() {
        return enter_lane_name;
    }

    public void setEnter_lane_name(String enter_lane_name) {
        this.enter_lane_name = enter_lane_name;
    }

    public String getEnter_car_pic() {
        return enter_car_pic;
    }

    public void setEnter_car_pic(String enter_car_pic) {
        this.enter_car_pic = enter_car_pic;
    }

    public String getExit_should_charge() {
        return exit_should_charge;
    }

    public void setExit_should_charge(String exit_should_charge) {
        this.exit_should_charge = exit_should_charge;
    }

    public String getPeriod_multi_free() {
        return period_multi_free;
    }

    public void setPeriod_multi_free(String period_multi_free) {
        this.period_multi_free = period_multi_free;
    }

    public String getDiscount_money() {
        return discount_money;
    }

    public void setDiscount_money(String discount_money) {
        this.discount_money = discount_money;
    }

    public String getAlready_paid() {
        return already_paid;
    }

    public void setAlready_paid(String already_paid) {
        this.already_paid = already_paid;
    }

    public String getAlready_paid_method_name() {
        return already_paid_method_name;
    }

    public void setAlready_paid_method_name(String already_paid_method_name) {
        this.already_paid_method_name = already_paid_method_name;
    }

    public String getAlready_paid_scene_name() {
        return already_paid_scene_name;
    }

    public void setAlready_paid_scene_name(String already_paid_scene_name) {
        this.already_paid_scene_name = already_paid_scene_name;
    }

    public String getCash_pay() {
        return cash_pay;
    }

    public void setCash_pay(String cash_pay) {
        this.cash_pay = cash_pay;
    }

    public String getDeduct_money() {
        return deduct_money;
    }

    public void setDeduct_money(String deduct_money) {
        this.deduct_money = deduct_money;
    }

    public String getEnter_des() {
        return enter_des;
    }

    public void setEnter_des(String enter_des) {
        this.enter_des = enter_des;
    }
}
