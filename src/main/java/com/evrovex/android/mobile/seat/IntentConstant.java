/*
 * String keys, action names and int page codes gathered in one place, so that the code that writes
 * a value and the code that reads it use the same constant. Only the values are stored or
 * compared, so renaming a field is harmless. Changing a value breaks any reader or stored data
 * that still uses the old one.
 */
package com.evrovex.android.mobile.seat;

public final class IntentConstant {

    /**
     * Keys for park, park name and record identifiers.
     */
    public static final String KEY_PARK_ID = "park_id";
    public static final String KEY_PARK_NAME = "park_name";
    public static final String KEY_RECORD_ID = "record_id";

    /**
     * Attribute name for the lane-configuration-changed flag.
     */
    public static final String CONTEXT_ATTR_LAN_CONFIG_CHANGED = "PARKING_LAN_CONFIG_CHANGED";

    public static final String KEY_TOKEN = "token";
    public static final String KEY_MESSAGE_ID = "message_id";
    public static final String KEY_PAGE_TYPE = "page_type";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PARK_PLATE_PREFIX = "plate_prefix";

    /**
     * Page codes run from -1 to 19 without gaps or repeats. -1 marks an unrecognized page, and a
     * new page needs a code not yet used.
     */
    public static final int PAGE_TYPE_UNKNOWN = -1;
    /**
     * 工作区续费
     */
    public static final int PAGE_WORK_RECHARGES = 0;
    /**
     * 会员卡续费页面
     */
    public static final int PAGE_MONTHLY_CARD = 1;
    /**
     * 临停和月卡一体化续费页面
     */
    public static final int PAGE_RECHARGES = 2;
    /**
     * 车辆出入详情
     */
    public static final int PAGE_IN_CAR_DETAIL = 3;
    /**
     * 出入记录页面
     */
    public static final int PAGE_IN_OUT_RECORD = 4;
    /**
     * 在场车辆列表页
     */
    public static final int PAGE_IN_CAR_LIST = 5;
    /**
     * 选择车场列表页
     */
    public static final int PAGE_SELECT_PARKING_LOT = 6;
    /**
     * 开闸杆页面
     */
    public static final int PAGE_OPEN_POLE = 7;
    /**
     * 落杆页面
     */
    public static final int PAGE_DOWN_POLE = 8;
    /**
     * 再次识别页面
     */
    public static final int PAGE_RECOGNIZE = 9;
    /**
     * 选择车辆类型页面
     */
    public static final int PAGE_CAR_TYPE = 10;
    /**
     * 选择设备通道名称页面
     */
    public static final int PAGE_CHANNEL_NAME = 11;
    /**
     * 手动过车页面
     */
    public static final int PAGE_MANUAL_PLATE_PASS = 12;
    /**
     * 关闭弹框
     */
    public static final int PAGE_CLOSE_DIALOG = 13;
    /**
     * 首页车道配置
     */
    public static final int PAGE_HOME_LANE_SETTINGS = 14;
    /**
     * 车道配置页面
     */
    public static final int PAGE_ONE_LANE_SETTINGS = 15;
    /**
     * 呼叫车道
     */
    public static final int PAGE_CALL_LANE = 16;

    /**
     * Lane-setting page code, following the call-lane code.
     */
    public static final int PAGE_PARKING_LANE_SETTING = 17;

    /**
     * Paired codes for turning always-open on and off.
     */
    public static final int PAGE_ENABLE_ALWAYS_OPEN = 18;
    public static final int PAGE_DISABLE_ALWAYS_OPEN = 19;


    /**
     * Keys for update details (url, version, force_update, content) followed by general keys for
     * action, code, room, channel and dialog values.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_VERSION = "version";
    public static final String KEY_FORCE_UPDATE = "force_update";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ACTION = "action";
    public static final String KEY_CODE = "code";
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_ROOM_INFO = "room_info";
    public static final String KEY_SINGLE_CHOICE = "single";
    public static final String KEY_CHANNEL_NUM = "channel_num";
    public static final String KEY_CHANNEL_MESSAGE = "channel_message";
    public static final String KEY_CLOSE_DIALOG = "close_dialog";
    public static final String KEY_CHANGE_WORK = "change_work";
    public static final String KEY_ID = "id";

    /**
     * Keys for lane-confirmation event data. Their values repeat the field names, except
     * KEY_ParkingLaneOperation, whose value is "LaneParkingLaneOperation".
     */
    public static final String KEY_LaneConfirmEventData_cache_key = "LaneConfirmEventData_cache_key";
    public static final String KEY_LaneConfirmEventData_event_cloud_id = "LaneConfirmEventData_event_cloud_id";
    public static final String KEY_LaneConfirmEventData_event_id = "LaneConfirmEventData_event_id";
    public static final String KEY_LaneSettingConfig = "LaneSettingConfig";
    /**
     * The value is the full field name, including the KEY_ prefix.
     */
    public static final String KEY_LaneSettingChangedResult = "KEY_LaneSettingChangedResult";
    public static final String KEY_SELECT_NEW_PARK_ID = "select_new_park_id";
    public static final String KEY_ParkingLaneOperation = "LaneParkingLaneOperation";
    /**
     * Values that go with KEY_ACTION-style keys: enter or exit confirmation, wx_login, and web
     * socket state.
     */
    public static final String ACTION_CONFIRM_ENTER = "enter";
    public static final String ACTION_CONFIRM_EXIT = "exit";
    public static final String ACTION_WX_LOGIN = "wx_login";
    public static final String ACTION_SOCKET_STATE = "web_socket_state";

    /**
     * Request code 1 for a selection request.
     */
    public final static int REQUEST_CODE_SELECT = 1;

    /**
     * Message names with the "aidlMessage." prefix, for strings sent through invokeServiceMethod.
     */
    public static final String aidlMessage_setMainAppSate = "aidlMessage.setMainAppSate";
    public static final String aidlMessage_setLaneMsgConfig = "aidlMessage.setLaneMsgConfig";
}
