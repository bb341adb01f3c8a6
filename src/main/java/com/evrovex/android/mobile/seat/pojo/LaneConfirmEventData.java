/*
 * Bundles everything about one vehicle pass at a lane: where and when it passed, the credential
 * and owner details, the entry record, the fee breakdown and the capture pictures. Every field is
 * mutable and read or written only through plain accessors, with no validation or derived values.
 * The optional ParkingEscape block and the Capture list are separate nested objects that stay null
 * until set. With only the implicit no-argument constructor, an instance starts with null
 * references and zero primitives, so readers must null-check any object field before use.
 */
package com.evrovex.android.mobile.seat.pojo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 车道收费确认消息的数据
 */
public class LaneConfirmEventData {

    /**
     * Confirm-type codes are static fields compared against confirmType. Because an unset int
     * field is 0, a fresh instance reads as CONFIRM_TYPE_PLATE_REG.
     */
    public static int CONFIRM_TYPE_PLATE_REG = 0;//车牌登记

    //手工收费确认
    public static int CONFIRM_TYPE_MANUAL = 1;
    /**
     * The three codes are 0, 1 and 2, so any other confirmType value matches none of them.
     */
    public static int CONFIRM_TYPE_SELF_SCAN = 2;//小程序支付确认


    private String parkId;//小区ID
    private String parkName;//小区名称

    /**
     * channelNo and channelName are stored separately, and nothing here keeps the name in step
     * with the number.
     */
    private String channelNo;//车辆通行车道

    private String channelName;//车辆通行通道名称

    private String hostNo;//车辆通行设备sn

    /**
     * Boxed Long, so seq is null until set, and unboxing getSeq() into a long on an unset instance
     * throws NullPointerException.
     */
    private Long seq;//车辆通行流水号

    /**
     * Held as a primitive int, so an absent value cannot be told apart from code 0.
     */
    private int confirmType;//收费确认类型（当前见LaneConfirmEventData.CONFIRM_TYPE_***）

    /**
     * Independent of passPlate: setting the plate neither fills nor checks the prefix.
     */
    private String platePrefix; //车牌前缀

    /**
     * Unlike seq this is a primitive long, so an unset pass session id reads as 0 rather than
     * null.
     */
    private long passSessionId;//车辆通行ID

    /**
     * Date values are stored and returned as the same reference, so changing the Date after
     * setPassTime or getPassTime changes this object too.
     */
    private Date passTime;//车辆通行时间

    private String passPlate;//通行车辆标识(车牌，临时车是唯一编号)

    /**
     * passportNumber and passport_no are two separate fields with their own accessors, and writing
     * one leaves the other unchanged.
     */
    private String passportNumber;//通行凭证号

    private int mediumType;//通行车辆标识类型

    /**
     * Picture fields hold path strings only; no image data is kept in this object.
     */
    private String regCarPicPath;//登记时车辆抓拍图片

    private String regPlatePicPath;//登记时车牌抓拍图片

    /**
     * The list is kept as passed in, not copied. It is null until set, and any change a caller
     * makes to it shows through getCaptureList.
     */
    private List<Capture> captureList;//抓拍图片列表

    /**
     * Snake-case fields keep accessors with the same underscore spelling, for example
     * getPassport_no. Renaming a field therefore means renaming its accessors as well, or the bean
     * property name derived from them changes.
     */
    private String passport_no;

    private String passport_type_name;
    /**
     * pass_type here is a primitive int, while ParkingEscape.pass_type is an Integer that can be
     * null. regPassType is a third, separate int.
     */
    private int pass_type;

    /**
     * Each number and name pair, such as car_type_no and car_type_name, is two strings with
     * separate setters, so the two can disagree if only one is updated.
     */
    private String car_type_no;

    private String car_type_name;

    private String car_owner_no;

    private String car_owner_name;

    private String address;

    /**
     * Like passTime, these Dates are shared by reference with whoever set them.
     */
    private Date deadline;
    /**
     * balance is null when unset, not zero.
     */
    private BigDecimal balance;
    private Date start_date;
    private Date stop_date;
    /**
     * Each element is a boxed Integer, and the list itself is null unless set, so check it before
     * iterating.
     */
    private List<Integer> exceptionList;
    /**
     * passDirection and area_level are primitive ints that default to 0.
     */
    private int passDirection;
    private String pass_area_name;
    private int area_level;

    /**
     * These entry fields belong to this object only. ParkingEscape has its own enter_time,
     * enter_channel_name, enter_car_pic and enter_plate_pic, and setting one set does not touch
     * the other.
     */
    private Date enter_time;

    private String enter_channel_name;
    private String enter_host_no;
    private String enter_car_pic;
    private String enter_plate_pic;

    /**
     * regPassType and regPassTypeName are separate from pass_type and passport_type_name, so code
     * reading a credential type must pick which pair it means.
     */
    private int regPassType;
    private String regPassTypeName;

    /**
     * Fee amounts are BigDecimal so decimal money values stay exact. Each is null until set, so
     * arithmetic needs a null check. Compare two amounts with compareTo, because BigDecimal.equals
     * also compares scale: 5.0 and 5.00 are unequal under equals.
     */
    private BigDecimal shouldCharge;
    private BigDecimal discountFee;
    private BigDecimal periodMultiFee;
    private BigDecimal alreadyPaid;
    private BigDecimal actualCharge;
    private BigDecimal cash;
    private BigDecimal deductMoney;

    /**
     * chargeStartTime and chargeLenMinus are both nullable, and because each has its own setter
     * one may be set without the other.
     */
    private Date chargeStartTime;
    private Integer chargeLenMinus;

    private String subAreaParkingDes;

    private String takeSpaceDes;
    /**
     * Plain list reference, stored and returned without copying.
     */
    private List<String> discountList;
    /**
     * selectDisPojNo and selectDisPojName are separate strings with independent setters.
     */
    private String selectDisPojNo;
    private String selectDisPojName;
    /**
     * The accessors below read and write the fields directly, with no checks or conversion, so any
     * value a caller passes, including null, is stored as given.
     */
    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getPlatePrefix() {
        return platePrefix;
    }

    public void setPlatePrefix(String platePrefix) {
        this.platePrefix = platePrefix;
    }

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public String getHostNo() {
        return hostNo;
    }

    public void setHostNo(String hostNo) {
        this.hostNo = hostNo;
    }

    public int getConfirmType() {
        return confirmType;
    }

    public void setConfirmType(int confirmType) {
        this.confirmType = confirmType;
    }

    /**
     * Returns 0 for an unset session id, never null.
     */
    public long getPassSessionId() {
        return passSessionId;
    }

    public void setPassSessionId(long passSessionId) {
        this.passSessionId = passSessionId;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Date getPassTime() {
        return passTime;
    }

    public void setPassTime(Date passTime) {
        this.passTime = passTime;
    }

    public String getPassPlate() {
        return passPlate;
    }

    public void setPassPlate(String passPlate) {
        this.passPlate = passPlate;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public int getMediumType() {
        return mediumType;
    }

    public void setMediumType(int mediumType) {
        this.mediumType = mediumType;
    }

    public String getRegCarPicPath() {
        return regCarPicPath;
    }

    public void setRegCarPicPath(String regCarPicPath) {
        this.regCarPicPath = regCarPicPath;
    }

    public String getRegPlatePicPath() {
        return regPlatePicPath;
    }

    public void setRegPlatePicPath(String regPlatePicPath) {
        this.regPlatePicPath = regPlatePicPath;
    }

    public List<Capture> getCaptureList() {
        return captureList;
    }

    public void setCaptureList(List<Capture> captureList) {
        this.captureList = captureList;
    }

    public String getPassport_type_name() {
        return passport_type_name;
    }

    public void setPassport_type_name(String passport_type_name) {
        this.passport_type_name = passport_type_name;
    }

    public int getPass_type() {
        return pass_type;
    }

    public void setPass_type(int pass_type) {
        this.pass_type = pass_type;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPassport_no() {
        return passport_no;
    }

    public void setPassport_no(String passport_no) {
        this.passport_no = passport_no;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public Date getStart_date() {
        return start_date;
    }

    public void setStart_date(Date start_date) {
        this.start_date = start_date;
    }

    public Date getStop_date() {
        return stop_date;
    }

    public void setStop_date(Date stop_date) {
        this.stop_date = stop_date;
    }

    public int getRegPassType() {
        return regPassType;
    }

    public void setRegPassType(int regPassType) {
        this.regPassType = regPassType;
    }

    public String getRegPassTypeName() {
        return regPassTypeName;
    }

    public void setRegPassTypeName(String regPassTypeName) {
        this.regPassTypeName = regPassTypeName;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's contents.
     */
    public List<Integer> getExceptionList() {
        return exceptionList;
    }

    public void setExceptionList(List<Integer> exceptionList) {
        this.exceptionList = exceptionList;
    }

    public int getPassDirection() {
        return passDirection;
    }

    public void setPassDirection(int passDirection) {
        this.passDirection = passDirection;
    }

    public String getPass_area_name() {
        return pass_area_name;
    }

    public void setPass_area_name(String pass_area_name) {
        this.pass_area_name = pass_area_name;
    }

    public int getArea_level() {
        return area_level;
    }

    public void setArea_level(int area_level) {
        this.area_level = area_level;
    }

    /**
     * Returns the stored reference. BigDecimal is immutable, so callers cannot change the amount
     * through the returned object.
     */
    public BigDecimal getShouldCharge() {
        return shouldCharge;
    }

    public void setShouldCharge(BigDecimal shouldCharge) {
        this.shouldCharge = shouldCharge;
    }

    public BigDecimal getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(BigDecimal discountFee) {
        this.discountFee = discountFee;
    }

    public BigDecimal getPeriodMultiFee() {
        return periodMultiFee;
    }

    public void setPeriodMultiFee(BigDecimal periodMultiFee) {
        this.periodMultiFee = periodMultiFee;
    }

    public BigDecimal getAlreadyPaid() {
        return alreadyPaid;
    }

    public void setAlreadyPaid(BigDecimal alreadyPaid) {
        this.alreadyPaid = alreadyPaid;
    }

    public BigDecimal getActualCharge() {
        return actualCharge;
    }

    public void setActualCharge(BigDecimal actualCharge) {
        this.actualCharge = actualCharge;
    }

    public BigDecimal getCash() {
        return cash;
    }

    public void setCash(BigDecimal cash) {
        this.cash = cash;
    }

    public BigDecimal getDeductMoney() {
        return deductMoney;
    }

    public void setDeductMoney(BigDecimal deductMoney) {
        this.deductMoney = deductMoney;
    }

    public Date getChargeStartTime() {
        return chargeStartTime;
    }

    public void setChargeStartTime(Date chargeStartTime) {
        this.chargeStartTime = chargeStartTime;
    }

    /**
     * Returns null when the charge length was never set, and unboxing that directly into an int
     * throws.
     */
    public Integer getChargeLenMinus() {
        return chargeLenMinus;
    }

    public void setChargeLenMinus(Integer chargeLenMinus) {
        this.chargeLenMinus = chargeLenMinus;
    }

    /**
     * Shared the same way as getExceptionList: the returned list is the stored one.
     */
    public List<String> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<String> discountList) {
        this.discountList = discountList;
    }

    public String getSubAreaParkingDes() {
        return subAreaParkingDes;
    }

    public void setSubAreaParkingDes(String subAreaParkingDes) {
        this.subAreaParkingDes = subAreaParkingDes;
    }

    public String getTakeSpaceDes() {
        return takeSpaceDes;
    }

    public void setTakeSpaceDes(String takeSpaceDes) {
        this.takeSpaceDes = takeSpaceDes;
    }

    public String getSelectDisPojNo() {
        return selectDisPojNo;
    }

    public void setSelectDisPojNo(String selectDisPojNo) {
        this.selectDisPojNo = selectDisPojNo;
    }

    public String getSelectDisPojName() {
        return selectDisPojName;
    }

    public void setSelectDisPojName(String selectDisPojName) {
        this.selectDisPojName = selectDisPojName;
    }

    public Date getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(Date enter_time) {
        this.enter_time = enter_time;
    }

    public String getEnter_channel_name() {
        return enter_channel_name;
    }

    public void setEnter_channel_name(String enter_channel_name) {
        this.enter_channel_name = enter_channel_name;
    }

    public String getEnter_host_no() {
        return enter_host_no;
    }

    public void setEnter_host_no(String enter_host_no) {
        this.enter_host_no = enter_host_no;
    }

    public String getEnter_car_pic() {
        return enter_car_pic;
    }

    public void setEnter_car_pic(String enter_car_pic) {
        this.enter_car_pic = enter_car_pic;
    }

    public String getEnter_plate_pic() {
        return enter_plate_pic;
    }

    public void setEnter_plate_pic(String enter_plate_pic) {
        this.enter_plate_pic = enter_plate_pic;
    }

    /**
     * Boxed Integer, so unlike the primitive fields an absent value shows as null rather than 0.
     */
    private Integer enterPay;

    public Integer getEnterPay() {
        return enterPay;
    }

    public void setEnterPay(Integer enterPay) {
        this.enterPay = enterPay;
    }

    /**
     * Nested block that stays null unless setParkingEscape is called, so check for null before
     * calling its getters.
     */
    private ParkingEscape parkingEscape;

    public ParkingEscape getParkingEscape() {
        return parkingEscape;
    }

    /**
     * Stores the reference, so later changes made through that ParkingEscape object are seen here.
     */
    public void setParkingEscape(ParkingEscape parkingEscape) {
        this.parkingEscape = parkingEscape;
    }

    /**
     * Static nested class, so a Capture can be created on its own with new
     * LaneConfirmEventData.Capture() and needs no enclosing instance.
     */
    public static class Capture {

        /**
         * capture_type and capture_method are primitive ints that read 0 when unset, and imagePath
         * is null until set.
         */
        private int capture_type;
        private int capture_method;
        private String imagePath;

        public int getCapture_type() {
            return capture_type;
        }

        public void setCapture_type(int capture_type) {
            this.capture_type = capture_type;
        }

        public int getCapture_method() {
            return capture_method;
        }

        public void setCapture_method(int capture_method) {
            this.capture_method = capture_method;
        }

        /**
         * Returns the stored path string as given, or null if it was never set.
         */
        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }

    /**
     * Also static nested, so it can be built on its own and then attached with setParkingEscape.
     */
    public static class ParkingEscape {
        private Date enter_time;//入场时间
        private String enter_channel_name;   //入场通行通道名称
        private String enter_car_pic ;   //入场车辆照片地址
        private String enter_plate_pic ; //入场车牌照片地址
        private Date exit_time;   //出场时间
        private String exit_channel_name;   //出场通行通道名称
        private String exit_car_pic ;   //出场车辆照片地址
        private String exit_plate_pic ; //出场车牌照片地址
        /**
         * exit_car_type_name is the only car-type field in this block; the outer car_type_no and
         * car_type_name are separate.
         */
        private String exit_car_type_name;//出场车辆类型名称


        /**
         * passport_type_name and pass_type here are distinct from the outer fields of the same
         * names, and the two objects are filled independently.
         */
        private String passport_type_name;//凭证类型名称
        /**
         * Boxed Integer, unlike the outer pass_type, so null here means no value was supplied.
         */
        private Integer pass_type;//凭证类型
        private Date exit_valid_date ;//凭证有效日期
        /**
         * Every money field in this block is a BigDecimal that starts as null, not zero.
         */
        private BigDecimal exit_balance;//凭证卡余额
        private BigDecimal exit_should_charge;//应收费用
        private BigDecimal period_multi_free;//时段倍率后费用
        private BigDecimal discount_money;//减免费用
        private BigDecimal already_paid;//已支付
        private BigDecimal arrears_amount;//欠缴费用
        private Date exit_fee_start_time;//可能存在的出场收费开始时间
        private Integer exit_fee_time_length;//可能存在的出场收费计费时长

        /**
         * Like the outer accessors, these store and return references as given; the Date fields in
         * particular are shared, not copied.
         */
        public Date getEnter_time() {
            return enter_time;
        }

        public void setEnter_time(Date enter_time) {
            this.enter_time = enter_time;
        }

        public String getEnter_channel_name() {
            return enter_channel_name;
        }

        public void setEnter_channel_name(String enter_channel_name) {
            this.enter_channel_name = enter_channel_name;
        }

        public String getEnter_car_pic() {
            return enter_car_pic;
        }

        public void setEnter_car_pic(String enter_car_pic) {
            this.enter_car_pic = enter_car_pic;
        }

        public String getEnter_plate_pic() {
            return enter_plate_pic;
        }

        public void setEnter_plate_pic(String enter_plate_pic) {
            this.enter_plate_pic = enter_plate_pic;
        }

        public Date getExit_time() {
            return exit_time;
        }

        public void setExit_time(Date exit_time) {
            this.exit_time = exit_time;
        }

        public String getExit_channel_name() {
            return exit_channel_name;
        }

        public void setExit_channel_name(String exit_channel_name) {
            this.exit_channel_name = exit_channel_name;
        }

        public String getExit_car_pic() {
            return exit_car_pic;
        }

        public void setExit_car_pic(String exit_car_pic) {
            this.exit_car_pic = exit_car_pic;
        }

        public String getExit_plate_pic() {
            return exit_plate_pic;
        }

        public void setExit_plate_pic(String exit_plate_pic) {
            this.exit_plate_pic = exit_plate_pic;
        }

        public String getExit_car_type_name() {
            return exit_car_type_name;
        }

        public void setExit_car_type_name(String exit_car_type_name) {
            this.exit_car_type_name = exit_car_type_name;
        }

        public String getPassport_type_name() {
            return passport_type_name;
        }

        public void setPassport_type_name(String passport_type_name) {
            this.passport_type_name = passport_type_name;
        }

        /**
         * May return null, and unboxing it into an int without a check throws
         * NullPointerException.
         */
        public Integer getPass_type() {
            return pass_type;
        }

        public void setPass_type(Integer pass_type) {
            this.pass_type = pass_type;
        }

        public Date getExit_valid_date() {
            return exit_valid_date;
        }

        public void setExit_valid_date(Date exit_valid_date) {
            this.exit_valid_date = exit_valid_date;
        }

        public BigDecimal getExit_balance() {
            return exit_balance;
        }

        public void setExit_balance(BigDecimal exit_balance) {
            this.exit_balance = exit_balance;
        }

        public BigDecimal getExit_should_charge() {
            return exit_should_charge;
        }

        public void setExit_should_charge(BigDecimal exit_should_charge) {
            this.exit_should_charge = exit_should_charge;
        }

        /**
         * The accessor follows the field spelling period_multi_free, which differs from the outer
         * periodMultiFee, so keep both spellings when mapping between the two.
         */
        public BigDecimal getPeriod_multi_free() {
            return period_multi_free;
        }

        public void setPeriod_multi_free(BigDecimal period_multi_free) {
            this.period_multi_free = period_multi_free;
        }

        public BigDecimal getDiscount_money() {
            return discount_money;
        }

        public void setDiscount_money(BigDecimal discount_money) {
            this.discount_money = discount_money;
        }

        public BigDecimal getAlready_paid() {
            return already_paid;
        }

        public void setAlready_paid(BigDecimal already_paid) {
            this.already_paid = already_paid;
        }

        public BigDecimal getArrears_amount() {
            return arrears_amount;
        }

        public void setArrears_amount(BigDecimal arrears_amount) {
            this.arrears_amount = arrears_amount;
        }

        public Date getExit_fee_start_time() {
            return exit_fee_start_time;
        }

        public void setExit_fee_start_time(Date exit_fee_start_time) {
            this.exit_fee_start_time = exit_fee_start_time;
        }

        /**
         * Returns null when no length was supplied, so check before unboxing.
         */
        public Integer getExit_fee_time_length() {
            return exit_fee_time_length;
        }

        public void setExit_fee_time_length(Integer exit_fee_time_length) {
            this.exit_fee_time_length = exit_fee_time_length;
        }
    }
}
