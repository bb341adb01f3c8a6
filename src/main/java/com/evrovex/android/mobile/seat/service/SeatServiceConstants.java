/*
 * Shared constants for the seat service: flags, separators, pass types and pass exception codes,
 * lane and call settings, call timeouts in seconds, and cloud URL parts. Two helpers are included:
 * getHttpProtocol picks http or https from a host string, and getPlate blanks placeholder plate
 * text.
 */
package com.evrovex.android.mobile.seat.service;

import java.math.BigDecimal;

public class SeatServiceConstants {
	public static final int YES = 1;
	public static final int NO = 0;
	public static final String SLASH = "/";
	public static final char SLASH_CHAR = '/';
	public static final char COMMA_CHAR = ',';
	public static final char AND_CHAR = '&';
	public static final char EQ_CHAR = '=';
	public static final char SPOT_CHAR = '.';
	public static final String UTF_8 = "UTF-8";
	/**
	 * The string forms "1" and "0" of YES and NO.
	 */
	public static final String YES_STR = String.valueOf(YES);
	public static final String NO_STR = String.valueOf(NO);
	public static final String EMPTY_STRING = "";
	public static final String APP_NAME = "parkingseat";
	public static final String CONN_NAME = "parkingseat";

	public static final int PASSPORT_NORMAL = 0;
	public static final int PASSPORT_BLACKLIST = 1;
	public static final int PASSPORT_STOP = 2;
	
	public static final int PAY_METHOD_CASH = 0;
	public static final int PAY_METHOD_PLATE_DEDUCT = 1;
	
	public static final int TYPE_ENTER_PAY = 1;
	public static final int TYPE_ARREARS = 2;
	
	public static final int PASS_TYPE_TEMP = 0;
	public static final int PASS_TYPE_STORE = 1;
	public static final int PASS_TYPE_MONTH = 2;
	public static final int PASS_TYPE_HOUR = 3;
	public static final int PASS_TYPE_FREE = 4;
	public static final int PASS_TYPE_VISITOR = 5;

	public static final int PASS_EXCEPTION_NO_PERMISSION = 1;
	public static final int PASS_EXCEPTION_REPEAT_ENTER = 2;
	public static final int PASS_EXCEPTION_ENTER_RECORD_NOT_FOUND = 3;
	public static final int PASS_EXCEPTION_DATE_EXPIRE = 4;
	public static final int PASS_EXCEPTION_PARKING_FULL = 5;
	public static final int PASS_EXCEPTION_BLACKLIST = 6;
	public static final int PASS_EXCEPTION_NOT_START = 7;
	public static final int PASS_EXCEPTION_STOPPED = 8;
	public static final int PASS_EXCEPTION_MATCH_LAST_ENTER_RECORD = 9;


	public static final char NO_PLATE_KEY = '无';
	
	public static final int ENTER = 0;
	public static final int EXIT = 1;
	public static final int ENTER_AND_EXIT = 2;
	
	public static final int IC = 0;
	
	public static final int ID = 1;
	
	public static final int CARPLATE = 6;
	

	public static final int AREA_LEVEL_OUT = 1;
	
	public static final int CALL_LEVEL_DEFAULT = 0;
	public static final int CALL_LEVEL_LOW = 1;
	public static final int CALL_LEVEL_MIDDLE = 2;
	public static final int CALL_LEVEL_HIGH = 3;

	//呼叫状态
	public static final int CALL_IDLE = 0; //空闲
	public static final int CALL_WAITING = 1; //等待呼叫
	public static final int CALL_ACCEPTING = 2; //等待受理


	public static final String SIGN_NAME = "sign";
	public static final String TO_STRING_METHOD = "toString";
	public static final String EQUALS_METHOD = "equals";
	public static final String HASHCODE_METHOD = "hashCode";
	
	
	public static final String WAITING_ACCESS_CALL_CACHE = "WAITING_ACCESS_CALL_CACHE";
	
	public static final String MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL = "MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL";
	
	/**
	 * The three call timeouts are in seconds; 20 * 60 is 1,200 seconds, or twenty minutes.
	 */
	public static final int PARKING_CALL_WAITING_CALL_SECS = 10;
	public static final int PARKING_CALL_WAITING_ACCEPT_SECS = 30;
	public static final int PARKING_CALL_ACCEPTING_SECS = 20 * 60;

	public static final String WAITING_CONFIRM_NOTIFICATION_EVENT_ID = "WAITING_CONFIRM_NOTIFICATION_EVENT_ID";
	public static final String WAITING_CALL_NOTIFICATION_ID = "WAITING_CALL_NOTIFICATION_ID";
	
	/**
	 * A shared monitor object; it orders work only among callers that synchronize on it.
	 */
	public static final Object CALLING_LOCK = new Object();
	
	
	//========车道配置==========================================
	//车道模式	 弹窗模式：关闭弹窗，只选异常弹窗，有车才弹窗
	public static final int LANE_DIALOG_POP_CLOSED = 0;
	public static final int LANE_DIALOG_POP_UN_NORMAL = 1;
	public static final int LANE_DIALOG_POP_ALL = 2;
	
	
	/**
	 * Ends with CLOUD_DOMAIN_SUFFIX, so both getHttpProtocol and SeatConfig choose https for it.
	 */
	public static final String CLOUD_DOMAIN = "cloud.seatcloud.example";
	public static final String PROTOCOL_HTTP = "http://";
	public static final String PROTOCOL_HTTPS = "https://";
	public static final String CLOUD_DOMAIN_SUFFIX = ".seatcloud.example";
	public static final String CLOUD_PRIVATE_PATH = "/core/api/app/parkingseat/private";
	public static final String CLOUD_PUBLIC_PATH = "/core/api/app/parkingseat/public";
	
	public static final String OS_ANDROID = "1";
	
	/**
	 * Has scale 2, and BigDecimal.equals compares scale, so BigDecimal.ZERO.equals(MONEY_ZERO) is
	 * false; compareTo treats them as equal.
	 */
	public static final BigDecimal MONEY_ZERO = new BigDecimal("0.00");
	


	/**
	 * A null or empty host gives http.
	 */
	public static String getHttpProtocol(String cloudHost) {
		if(cloudHost == null || cloudHost.length() <= 0) {
			return PROTOCOL_HTTP;
		}
		
		// Splits at the last colon, so "api.seatcloud.example:443" gives the domain
		// "api.seatcloud.example" and therefore https. SeatConfig.setCloudHost splits at the first
		// colon instead.
		int pos = cloudHost.lastIndexOf(':');
		String domain;
		if(pos != -1) {
			domain = cloudHost.substring(0, pos);
		} else {
			domain = cloudHost;
		}
		
		return domain.endsWith(CLOUD_DOMAIN_SUFFIX) ? PROTOCOL_HTTPS : PROTOCOL_HTTP;
	}

	/**
	 * Null becomes "" and an empty string is returned as is. A plate containing any of the listed
	 * marker substrings becomes "". Any other plate is returned unchanged.
	 */
	public static String getPlate(String plate) {

		if (plate==null){
			return "";
		}

		if (plate.length()==0) {
			return plate;
		}

		if (plate.indexOf("输入") != -1 || plate.indexOf("无牌") != -1 || plate.indexOf("无车") != -1 || plate.indexOf("_无_") != -1|| plate.indexOf("请") != -1) {
			return "";
		}

		return plate;

	}

}
