/*
 * The cloud stand-in (not the real cloud service): its in-memory state and the services of the
 * cloud HTTP API, computed from that state.
 */
package cloudstub;

import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.crypto.CryptoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The cloud stand-in (not the real cloud): the state it keeps in memory and the services of the
 * cloud HTTP API computed from that state. The state is loaded from one data file,
 * stubs/cloud/cloud-data.json (from the working directory, else from the class path).
 * Field names of every answer are those of the app's pojo.cloud.* classes.
 */
public class CloudState {

	public static final String DATA_FILE = "stubs/cloud/cloud-data.json";

	/** An answer with a code other than "0" in the envelope. */
	public static class CloudError extends Exception {
		final String code;

		CloudError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	// ---- the data file ----

	static class Data {
		Keys cloud;
		Upgrade upgrade;
		List<Option> pay_methods;
		List<Option> car_types;
		List<Option> discounts;
		List<Account> accounts;
		List<Lot> lots;
		List<PassRecord> pass_records;
		List<RegCar> reg_cars;
		List<TempFee> temp_fees;
		/** cars that left without paying; a lot that charges at its entrance (enter_pay 2) asks for it there */
		List<EscapeOrder> escape_orders = new ArrayList<>();
	}

	static class Keys {
		String rsa_private_key;
		String rsa_public_key;
		String pub_sign_key;
		long access_valid_secs;
		long refresh_valid_secs;
		long sms_valid_secs;
		String call_app_id;
	}

	static class Upgrade {
		String version;
		String file_name;
	}

	static class Option {
		String key;
		String value;
		String amount;
	}

	static class Account {
		String phone;
		String user_id;
		String user_code;
		String user_name;
		String org_name;
		String park_id;
		List<String> parks;
		String duty_state;
		String accept_call;
		String accept_call_priority;
		String accept_pass_dialog;
		List<String> duty_lanes;
		transient Date duty_on_time;
		transient Date duty_off_time;
		/** park_id:lane_no -> {accept_call, call_priority, accept_pass_dialog, duty_type} */
		transient Map<String, int[]> laneConfigs = new HashMap<>();
	}

	static class Lot {
		String park_id;
		String park_name;
		String plate_prefix;
		int online;
		String fee_per_hour;
		int[] pc;
		int[] box;
		List<Lane> lanes;
		Integer enter_pay;
	}

	static class Lane {
		String lane_no;
		String lane_name;
		String area_no;
		String area_name;
		int area_level;
		int direction;
		int online;
		transient boolean alwaysOpen;
		transient boolean poleOpen;
	}

	static class PassRecord {
		String id;
		String park_id;
		String plate_number;
		String pass_lane_no;
		long minutes_ago;
		String car_type_no;
		String passport_type_name;
		String car_owner_name;
		String car_owner_address;
		transient long passTime;
	}

	static class RegCar {
		String id;
		String park_id;
		String register_plate;
		String passport_type_name;
		String car_type_no;
		String car_owner_name;
		String car_owner_address;
		String car_owner_phone;
		String parking_space_no;
		String start_date;
		String stop_date;
		String balance;
	}

	static class TempFee {
		String id;
		String park_id;
		String plate_number;
		long minutes_ago;
		long parked_minutes;
		String pay_method;
		String op_user_name;
		transient long payTime;
	}

	static class EscapeOrder {
		String park_id;
		String plate_number;
		String enter_lane_no;
		String exit_lane_no;
		long enter_minutes_ago;
		long exit_minutes_ago;
		String arrears_amount;
		transient boolean paid;
	}

	// ---- what runs in memory ----

	static class Session {
		Account account;
		String accessToken;
		long accessValid;
		String refreshToken;
		long refreshValid;
		String signKey;
		String connId;
		long loginTime;
	}

	static class CallRoom {
		String roomId;
		Lot lot;
		Lane lane;
		String callType;
		String laneUserId;
		/** the seat that made the call (a call to a lane) or null (a lane's call for help) */
		String callerUserId;
		String acceptUserId;
		/** waiting, talking, ended */
		String state = "waiting";
		List<String> notifiedUsers = new ArrayList<>();
		/** what the seat reported of the call, in order (answerCall/callNotify operation) */
		List<Integer> operations = new ArrayList<>();
	}

	static class ConfirmSession {
		String eventId;
		long passSessionId;
		long seq = 1;
		int confirmType;
		Lot lot;
		Lane lane;
		String plate;
		String carTypeNo = "1";
		String discountKey;
		long passTime;
		long enterTime;
		boolean pushed;
		boolean closed;
		String closeDes;
		int voicePlays;
	}

	final Data data;
	final Gson gson = new Gson();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, String[]> loginTokens = new ConcurrentHashMap<>();
	private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
	private final Map<String, CallRoom> rooms = new ConcurrentHashMap<>();
	private final Map<String, ConfirmSession> confirmSessions = new ConcurrentHashMap<>();
	private final AtomicLong seq = new AtomicLong(1000);
	private final AtomicLong eventMsgIds = new AtomicLong(System.currentTimeMillis());
	/** the push channel, to close a connection or push a message when the state changes */
	CloudPushEndpoint.Registry push;
	/** http://127.0.0.1:port, for the URLs the answers carry */
	String baseUrl;

	CloudState(Data data) {
		this.data = data;
		long now = System.currentTimeMillis();
		// Record times in the file are minutes before now; they are squeezed into today so that a
		// query for today finds them all.
		long startOfToday = startOfDay(now);
		long maxAgo = 1;
		for (PassRecord r : data.pass_records) {
			maxAgo = Math.max(maxAgo, r.minutes_ago);
		}
		for (TempFee f : data.temp_fees) {
			maxAgo = Math.max(maxAgo, f.minutes_ago);
		}
		double scale = Math.min(1.0, (now - startOfToday) / 60000.0 / (maxAgo + 1));
		for (PassRecord r : data.pass_records) {
			r.passTime = now - (long) (r.minutes_ago * scale * 60000);
		}
		for (TempFee f : data.temp_fees) {
			f.payTime = now - (long) (f.minutes_ago * scale * 60000);
		}
		for (Account a : data.accounts) {
			for (String dl : a.duty_lanes) {
				a.laneConfigs.put(dl, new int[] { 1, 1, 1, 1 });
			}
			if ("1".equals(a.duty_state)) {
				a.duty_on_time = new Date(now);
			}
		}
	}

	public static CloudState load() throws Exception {
		Reader reader;
		File file = new File(DATA_FILE);
		if (file.isFile()) {
			reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
		} else {
			InputStream in = CloudState.class.getClassLoader().getResourceAsStream("cloud-data.json");
			if (in == null) {
				throw new IllegalStateException("cloud stand-in data not found: " + file.getAbsolutePath());
			}
			reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		}
		try {
			return new CloudState(new Gson().fromJson(reader, Data.class));
		} finally {
			reader.close();
		}
	}

	// ---- service dispatch ----

	static final List<String> PUBLIC_SERVICES = Arrays.asList("cloudSeatPubService");

	/**
	 * Runs one service method. session is the caller's login for a private call, null for a
	 * public one; did and os come from the envelope.
	 */
	Object invoke(String service, JsonObject in, Session session, String did, String os) throws CloudError {
		switch (service) {
		case "cloudSeatPubService.getServerTime":
			return serverTime();
		case "cloudSeatPubService.appSendLoginSms":
			return sendLoginSms(in, did, os);
		case "cloudSeatPubService.appSmsLogin":
			return smsLogin(in);
		case "cloudSeatPubService.doLogin":
			return doLogin(in);
		case "cloudSeatPubService.refreshAccessToken":
			return refreshAccessToken(in);
		case "cloudSeatPubService.logout":
			return logout(in);

		case "parkingSeatQueryService.queryParkingLotList":
			return page(in, lotMaps(session.account, str(in, "parkLotName"), false));
		case "parkingSeatQueryService.queryParkingStatusList":
			return page(in, lotMaps(session.account, str(in, "parkLotName"), true));
		case "parkingSeatQueryService.queryParkingStatus":
			return parkingStatus(session.account, lot(session.account, str(in, "park_id")));
		case "parkingSeatQueryService.queryParkingPassRecordList":
			return page(in, passRecords(in, false));
		case "parkingSeatQueryService.queryParkingPresenceRecordList":
			return page(in, passRecords(in, true));
		case "parkingSeatQueryService.queryParkingLaneList":
			return userLanes(session.account, lot(session.account, str(in, "park_id")), false);
		case "parkingSeatQueryService.queryUserDutyLaneList":
			return userLanes(session.account, lot(session.account, str(in, "park_id")), true);
		case "parkingSeatQueryService.querySelectDiscountOptions":
			lot(session.account, str(in, "park_id"));
			return options(data.discounts);
		case "parkingSeatQueryService.queryCarTypeList":
			lot(session.account, str(in, "park_id"));
			return options(data.car_types);
		case "parkingSeatQueryService.queryUserDutyParkingStats":
			return dutyParkingStats(session.account);
		case "parkingSeatQueryService.queryUserDutyParkingCallStats":
			return dutyParkingCallStats(session.account);
		case "parkingSeatQueryService.queryParkingRegCarList":
			return page(in, regCars(in));
		case "parkingSeatQueryService.queryParkingTempFeeList":
			return page(in, tempFees(in));
		case "parkingSeatQueryService.queryTempFeeTotal":
			return tempFeeTotal(tempFees(in));
		case "parkingSeatQueryService.queryParkingSeatAppMainData":
			return appMainData(session.account, in);
		case "parkingSeatQueryService.findLaneAvailableVideoPath":
			return videoPaths(session.account, in);

		case "parkingSeatUserSettingService.setParkId":
			return setParkId(session.account, in);
		case "parkingSeatUserSettingService.setDutyState":
			return setDutyState(session.account, in);
		case "parkingSeatUserSettingService.setUserConfig":
			return setUserConfig(session.account, in);
		case "parkingSeatUserSettingService.setLaneConfig":
			return setLaneConfig(session.account, in);

		case "parkingSeatOperationService.snapshot":
			return snapshot(session.account, in);
		case "parkingSeatOperationService.alwaysOpen":
			return pole(session.account, in, "alwaysOpen");
		case "parkingSeatOperationService.downPole":
			return pole(session.account, in, "down");
		case "parkingSeatOperationService.openPole":
			return pole(session.account, in, "open");
		case "parkingSeatOperationService.plateManualPass":
			return manualPass(session.account, in);
		case "parkingSeatOperationService.obtainLatestLanePassData":
			return latestLanePassData(session.account, in);
		case "parkingSeatOperationService.updateConfirmPassData":
			return updateConfirmPassData(session.account, in);
		case "parkingSeatOperationService.queryParkingLaneConfirmEvent":
			return queryConfirmEvent(session.account, in);
		case "parkingSeatOperationService.playLaneConfirmVoice":
			return confirmOperation(session.account, in, "voice");
		case "parkingSeatOperationService.confirmOkPass":
			return confirmOperation(session.account, in, "ok");
		case "parkingSeatOperationService.confirmCancelPass":
			return confirmOperation(session.account, in, "cancel");

		case "parkingSeatCallService.callParkingLane":
			return callParkingLane(session.account, in);
		case "parkingSeatCallService.answerCall":
			return answerCall(session.account, in);
		case "parkingSeatCallService.callNotify":
			return callNotify(session.account, in);
		default:
			throw new CloudError("404", "不支持的服务: " + service);
		}
	}

	// ---- cloudSeatPubService ----

	private Map<String, Object> serverTime() {
		long now = System.currentTimeMillis();
		Map<String, Object> r = biz("SUCCESS", "SUCCESS");
		r.put("server_time_mills", now);
		r.put("server_time", format(now));
		return r;
	}

	private Map<String, Object> sendLoginSms(JsonObject in, String did, String os) {
		String phone = str(in, "phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return biz("FAIL", "手机号码格式错误");
		}
		if (!checkImgCode(phone, str(in, "img_key"), str(in, "img_code"), did, os)) {
			return biz("FAIL", "校验码错误");
		}
		String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
		smsCodes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis() + data.cloud.sms_valid_secs * 1000) });
		// The SMS gateway is outside: the code goes where the person running the stand-in reads it.
		System.out.println("SMS code for " + phone + ": " + code);
		return biz("SUCCESS", "验证码已发送");
	}

	/**
	 * Undoes the app's img_key/img_code: img_key is a random key XOR the reversed MD5 of the phone;
	 * img_code is (os, time, device id, MD5(os,time,did,phone,img_key)), padded to 16 bytes and
	 * XOR the MD5 of that random key.
	 */
	private boolean checkImgCode(String phone, String imgKey, String imgCode, String did, String os) {
		try {
			byte[] phoneMd5 = CryptoUtil.MD5Encode(phone.getBytes(StandardCharsets.UTF_8));
			byte[] keyCrypt = java.util.Base64.getDecoder().decode(imgKey);
			byte[] keySrc = new byte[keyCrypt.length];
			for (int i = 0, j = phoneMd5.length - 1; i < keySrc.length; i++, j--) {
				keySrc[i] = (byte) (keyCrypt[i] ^ phoneMd5[j]);
			}
			byte[] keyMd5 = CryptoUtil.MD5Encode(keySrc);
			byte[] op = java.util.Base64.getDecoder().decode(imgCode);
			for (int i = 0; i < op.length; i++) {
				op[i] = (byte) (op[i] ^ keyMd5[i % keyMd5.length]);
			}
			int didLen = op[9] & 0xff;
			int len = 1 + 8 + 1 + didLen + 16;
			int pad = op.length - len;
			if (pad < 0 || pad > 15 || op.length % 16 != 0) {
				return false;
			}
			for (int i = len; i < op.length; i++) {
				if (op[i] != pad) {
					return false;
				}
			}
			long time = java.nio.ByteBuffer.wrap(op, 1, 8).getLong();
			String opDid = new String(op, 10, didLen, StandardCharsets.UTF_8);
			if (op[0] != (byte) Integer.parseInt(os) || !opDid.equals(did)) {
				return false;
			}
			byte[] op1 = CryptoUtil.MD5Encode((os + "," + time + "," + opDid + "," + phone + "," + imgKey).getBytes(StandardCharsets.UTF_8));
			return Arrays.equals(op1, Arrays.copyOfRange(op, 10 + didLen, 10 + didLen + 16));
		} catch (Exception e) {
			return false;
		}
	}

	private Map<String, Object> smsLogin(JsonObject in) {
		String phone = str(in, "phone");
		String code = str(in, "sms_code");
		String[] sent = phone == null ? null : smsCodes.get(phone);
		if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
			return biz("FAIL", "验证码已失效，请重新获取");
		}
		if (!sent[0].equals(code)) {
			return biz("FAIL", "验证码错误");
		}
		smsCodes.remove(phone);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Account a : data.accounts) {
			if (a.phone.equals(phone)) {
				String token = RandomStringGenerator.getDefaultInstance().getNewString(32);
				loginTokens.put(token, new String[] { a.user_id, String.valueOf(System.currentTimeMillis() + 300000) });
				list.add(map("user_id", a.user_id, "login_token", token, "user_name", a.user_name, "org_name", a.org_name));
			}
		}
		Map<String, Object> r = biz("SUCCESS", "SUCCESS");
		r.put("loginUserList", list);
		return r;
	}

	private Map<String, Object> doLogin(JsonObject in) {
		String userId = str(in, "user_id");
		String[] token = loginTokens.remove(String.valueOf(str(in, "login_token")));
		if (token == null || !token[0].equals(userId) || Long.parseLong(token[1]) < System.currentTimeMillis()) {
			return biz("FAIL", "登录令牌无效，请重新登录");
		}
		Account a = account(userId);
		long now = System.currentTimeMillis();
		Session s = new Session();
		s.account = a;
		s.accessToken = RandomStringGenerator.getDefaultInstance().getNewString(32);
		s.accessValid = now + data.cloud.access_valid_secs * 1000;
		s.refreshToken = RandomStringGenerator.getDefaultInstance().getNewString(32);
		s.refreshValid = now + data.cloud.refresh_valid_secs * 1000;
		s.signKey = RandomStringGenerator.getDefaultInstance().getNewString(16);
		s.connId = "C" + RandomStringGenerator.getDefaultInstance().getNewString(15);
		s.loginTime = now;
		Session old = sessions.put(userId, s);
		if (old != null && push != null) {
			push.close(userId);
		}
		Map<String, Object> r = biz("SUCCESS", "登录成功");
		r.put("user_id", a.user_id);
		r.put("user_code", a.user_code);
		r.put("user_name", a.user_name);
		r.put("user_phone", a.phone);
		r.put("park_id", a.park_id);
		r.put("org_name", a.org_name);
		Lot lot = findLot(a.park_id);
		r.put("park_name", lot == null ? "" : lot.park_name);
		r.put("login_state", "1");
		r.put("duty_state", a.duty_state);
		r.put("login_time", format(now));
		r.put("duty_on_time", a.duty_on_time == null ? null : format(a.duty_on_time.getTime()));
		r.put("duty_off_time", a.duty_off_time == null ? null : format(a.duty_off_time.getTime()));
		r.put("accept_call", a.accept_call);
		r.put("accept_call_priority", a.accept_call_priority);
		r.put("accept_pass_dialog", a.accept_pass_dialog);
		r.put("access_token", s.accessToken);
		r.put("access_valid_time", format(s.accessValid));
		r.put("refresh_token", s.refreshToken);
		r.put("refresh_valid_time", format(s.refreshValid));
		r.put("conn_id", s.connId);
		r.put("sign_key", s.signKey);
		return r;
	}

	private Map<String, Object> refreshAccessToken(JsonObject in) {
		Session s = sessions.get(String.valueOf(str(in, "user_id")));
		long now = System.currentTimeMillis();
		if (s == null || !s.refreshToken.equals(str(in, "refresh_token")) || s.refreshValid < now) {
			return biz("FAIL", "登录已失效，请重新登录");
		}
		if (!s.accessToken.equals(str(in, "old_access_token"))) {
			return biz("FAIL", "access_token不匹配");
		}
		s.accessToken = RandomStringGenerator.getDefaultInstance().getNewString(32);
		s.accessValid = now + data.cloud.access_valid_secs * 1000;
		Map<String, Object> r = biz("SUCCESS", "SUCCESS");
		r.put("access_token", s.accessToken);
		r.put("expire_secs", String.valueOf(data.cloud.access_valid_secs));
		r.put("valid_time", format(s.accessValid));
		return r;
	}

	private Map<String, Object> logout(JsonObject in) {
		String userId = String.valueOf(str(in, "user_id"));
		Session s = sessions.get(userId);
		if (s != null) {
			if (!s.accessToken.equals(str(in, "access_token")) && !s.refreshToken.equals(str(in, "refresh_token"))) {
				return biz("FAIL", "令牌不匹配");
			}
			sessions.remove(userId);
			if (push != null) {
				push.close(userId);
			}
		}
		return biz("SUCCESS", "已注销");
	}

	// ---- sessions, for the envelope and the push channel ----

	Session session(String userId) {
		return userId == null ? null : sessions.get(userId);
	}

	/** The session when token is its valid access token, else null. */
	Session validSession(String userId, String token) {
		Session s = session(userId);
		if (s == null || !s.accessToken.equals(token) || s.accessValid < System.currentTimeMillis()) {
			return null;
		}
		return s;
	}

	/** CloudSeatUserState of a user, for the push handshake and the heartbeat. */
	Map<String, Object> userState(Session s, String responseCode, String responseMsg) {
		long now = System.currentTimeMillis();
		Map<String, Object> r = map("responseCode", responseCode, "responseMsg", responseMsg);
		r.put("access_valid_secs", String.valueOf(Math.max(0, (s.accessValid - now) / 1000)));
		r.put("duty_state", s.account.duty_state);
		r.put("accept_call", s.account.accept_call);
		r.put("accept_call_priority", s.account.accept_call_priority);
		r.put("accept_pass_dialog", s.account.accept_pass_dialog);
		r.put("server_time_mills", String.valueOf(now));
		return r;
	}

	List<Session> sessionsWithPark(String parkId) {
		List<Session> list = new ArrayList<>();
		for (Session s : sessions.values()) {
			if (canAccess(s.account, parkId)) {
				list.add(s);
			}
		}
		return list;
	}

	String lastSmsCode(String phone) {
		String[] sent = smsCodes.get(phone);
		return sent == null ? null : sent[0];
	}

	// ---- parkingSeatQueryService ----

	private boolean canAccess(Account a, String parkId) {
		return parkId != null && findLot(parkId) != null && (a.parks.contains("*") || a.parks.contains(parkId));
	}

	private List<Lot> lots(Account a) {
		List<Lot> list = new ArrayList<>();
		for (Lot l : data.lots) {
			if (canAccess(a, l.park_id)) {
				list.add(l);
			}
		}
		return list;
	}

	Lot findLot(String parkId) {
		for (Lot l : data.lots) {
			if (l.park_id.equals(parkId)) {
				return l;
			}
		}
		return null;
	}

	static Lane findLane(Lot lot, String laneNo) {
		for (Lane l : lot.lanes) {
			if (l.lane_no.equals(laneNo)) {
				return l;
			}
		}
		return null;
	}

	private Lot lot(Account a, String parkId) throws CloudError {
		if (parkId == null || parkId.length() == 0) {
			throw new CloudError("400", "缺少停车场编号");
		}
		if (!canAccess(a, parkId)) {
			throw new CloudError("403", "无权访问该停车场: " + parkId);
		}
		return findLot(parkId);
	}

	private Lane lane(Account a, JsonObject in) throws CloudError {
		Lot lot = lot(a, str(in, "parkId") != null ? str(in, "parkId") : str(in, "park_id"));
		String laneNo = str(in, "laneNo") != null ? str(in, "laneNo") : str(in, "lane_no");
		Lane lane = laneNo == null ? null : findLane(lot, laneNo);
		if (lane == null) {
			throw new CloudError("404", "车道不存在: " + laneNo);
		}
		return lane;
	}

	Account account(String userId) {
		for (Account a : data.accounts) {
			if (a.user_id.equals(userId)) {
				return a;
			}
		}
		return null;
	}

	private List<Map<String, Object>> lotMaps(Account a, String name, boolean status) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Lot l : lots(a)) {
			if (name == null || name.length() == 0 || l.park_name.contains(name) || l.park_id.contains(name)) {
				list.add(status ? parkingStatus(a, l) : lotMap(l));
			}
		}
		return list;
	}

	private static Map<String, Object> lotMap(Lot l) {
		return map("park_id", l.park_id, "park_name", l.park_name, "plate_prefix", l.plate_prefix);
	}

	private Map<String, Object> parkingStatus(Account a, Lot l) {
		int normal = 0;
		int acceptCallLanes = 0;
		for (Lane lane : l.lanes) {
			normal += l.online == 1 && lane.online == 1 ? 1 : 0;
			acceptCallLanes += laneConfig(a, l, lane)[0] == 1 ? 1 : 0;
		}
		Map<String, Object> r = map("park_id", l.park_id, "parking_name", l.park_name);
		r.put("online_state", l.online);
		r.put("lane_count", l.lanes.size());
		r.put("normal_lane_count", normal);
		r.put("camera_count", l.lanes.size());
		r.put("online_camera_count", normal);
		r.put("pc_client_count", l.pc[0]);
		r.put("online_pc_count", l.online == 1 ? l.pc[1] : 0);
		r.put("parking_box_count", l.box[0]);
		r.put("online_box_count", l.online == 1 ? l.box[1] : 0);
		r.put("accept_call", intOf(a.accept_call));
		r.put("accept_call_lane_count", acceptCallLanes);
		return r;
	}

	private int[] laneConfig(Account a, Lot lot, Lane lane) {
		int[] c = a.laneConfigs.get(lot.park_id + ":" + lane.lane_no);
		return c != null ? c : new int[] { 0, 1, 0, 0 };
	}

	private List<Map<String, Object>> userLanes(Account a, Lot lot, boolean dutyOnly) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Lane lane : lot.lanes) {
			int[] c = laneConfig(a, lot, lane);
			if (dutyOnly && c[0] == 0 && c[2] == 0 && c[3] == 0) {
				continue;
			}
			Map<String, Object> r = map("lane_no", lane.lane_no, "lane_name", lane.lane_name, "area_no", lane.area_no,
					"area_name", lane.area_name);
			r.put("area_level", lane.area_level);
			r.put("direction", lane.direction);
			r.put("accept_call", c[0]);
			r.put("call_priority", c[1]);
			r.put("accept_pass_dialog", c[2]);
			r.put("duty_type", c[3]);
			r.put("always_open", lane.alwaysOpen ? 1 : 0);
			list.add(r);
		}
		return list;
	}

	private static List<Map<String, Object>> options(List<Option> options) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Option o : options) {
			list.add(map("key", o.key, "value", o.value));
		}
		return list;
	}

	private Map<String, Object> dutyParkingStats(Account a) {
		int online = 0;
		int lanes = 0;
		int normal = 0;
		List<Lot> lots = lots(a);
		for (Lot l : lots) {
			online += l.online;
			for (Lane lane : l.lanes) {
				lanes++;
				normal += l.online == 1 && lane.online == 1 ? 1 : 0;
			}
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("parkinglot_count", lots.size());
		r.put("online_parkinglot_count", online);
		r.put("lane_count", lanes);
		r.put("normal_lane_count", normal);
		return r;
	}

	private Map<String, Object> dutyParkingCallStats(Account a) {
		int parks = 0;
		int lanes = 0;
		for (Lot l : lots(a)) {
			int n = 0;
			for (Lane lane : l.lanes) {
				n += laneConfig(a, l, lane)[0];
			}
			parks += n > 0 ? 1 : 0;
			lanes += n;
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("accept_call_park_count", parks);
		r.put("accept_call_lane_count", lanes);
		return r;
	}

	private String carTypeName(String no) {
		for (Option o : data.car_types) {
			if (o.key.equals(no)) {
				return o.value;
			}
		}
		return "";
	}

	/** The fee of a stay: per started hour, the first 15 minutes free. */
	static double fee(Lot lot, long minutes) {
		if (minutes <= 15) {
			return 0;
		}
		return Math.ceil(minutes / 60.0) * Double.parseDouble(lot.fee_per_hour);
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String duration(long minutes) {
		return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟";
	}

	private static boolean contains(String text, String... values) {
		if (text == null || text.length() == 0) {
			return true;
		}
		for (String v : values) {
			if (v != null && v.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean inRange(long time, JsonObject in) {
		Long begin = parse(str(in, "begin_time"));
		Long end = parse(str(in, "end_time"));
		return (begin == null || time >= begin) && (end == null || time <= end);
	}

	private List<Map<String, Object>> passRecords(JsonObject in, boolean presence) throws CloudError {
		String parkId = str(in, "park_id");
		Lot lot = findLot(parkId);
		if (lot == null) {
			throw new CloudError("404", "停车场不存在: " + parkId);
		}
		List<PassRecord> all = new ArrayList<>();
		synchronized (data.pass_records) {
			for (PassRecord r : data.pass_records) {
				if (r.park_id.equals(parkId)) {
					all.add(r);
				}
			}
		}
		Collections.sort(all, (x, y) -> Long.compare(y.passTime, x.passTime));
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Boolean> seen = new HashMap<>();
		for (PassRecord r : all) {
			Lane lane = findLane(lot, r.pass_lane_no);
			boolean enter = lane == null || lane.direction == 0;
			if (presence) {
				// a car is present when its latest pass in the lot is an entry
				if (seen.put(r.plate_number, Boolean.TRUE) != null || !enter) {
					continue;
				}
			} else if (!inRange(r.passTime, in)) {
				continue;
			}
			if (!contains(str(in, "plateOrNameOrAddress"), r.plate_number, r.car_owner_name, r.car_owner_address)
					|| !contains(str(in, "plate_number"), r.plate_number)) {
				continue;
			}
			list.add(passRecordMap(lot, lane, r, enter, all));
		}
		return list;
	}

	private Map<String, Object> passRecordMap(Lot lot, Lane lane, PassRecord r, boolean enter, List<PassRecord> all) {
		Map<String, Object> m = map("id", r.id, "plate_number", r.plate_number, "passport_number", "",
				"passport_type_name", r.passport_type_name, "passport_type", "月租车".equals(r.passport_type_name) ? "1" : "0");
		m.put("area_no", lane == null ? "" : lane.area_no);
		m.put("area_name", lane == null ? "" : lane.area_name);
		m.put("area_level", lane == null ? "1" : String.valueOf(lane.area_level));
		m.put("pass_time", format(r.passTime));
		m.put("pass_des", enter ? "入场" : "出场");
		m.put("pass_direction", enter ? "0" : "1");
		m.put("pass_lane_no", r.pass_lane_no);
		m.put("pass_lane_name", lane == null ? "" : lane.lane_name);
		m.put("car_type_no", r.car_type_no);
		m.put("car_type_name", carTypeName(r.car_type_no));
		m.put("pass_car_pic", snapshotUrl(lot.park_id, r.pass_lane_no, r.passTime));
		m.put("car_owner_name", r.car_owner_name);
		m.put("car_owner_address", r.car_owner_address);
		if (!enter) {
			PassRecord entry = null;
			for (PassRecord e : all) {
				Lane el = findLane(lot, e.pass_lane_no);
				if (e.plate_number.equals(r.plate_number) && e.passTime < r.passTime && (el == null || el.direction == 0)
						&& (entry == null || e.passTime > entry.passTime)) {
					entry = e;
				}
			}
			if (entry != null) {
				long minutes = (r.passTime - entry.passTime) / 60000;
				Lane el = findLane(lot, entry.pass_lane_no);
				double charge = "临时车".equals(r.passport_type_name) ? fee(lot, minutes) : 0;
				m.put("enter_time", format(entry.passTime));
				m.put("enter_lane_name", el == null ? "" : el.lane_name);
				m.put("enter_car_pic", snapshotUrl(lot.park_id, entry.pass_lane_no, entry.passTime));
				m.put("parking_time_des", duration(minutes));
				m.put("exit_should_charge", money(charge));
				m.put("already_paid", money(charge));
				m.put("discount_money", money(0));
			}
		}
		return m;
	}

	private List<Map<String, Object>> regCars(JsonObject in) {
		String parkId = str(in, "park_id");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<Map<String, Object>> list = new ArrayList<>();
		for (RegCar c : data.reg_cars) {
			if (!c.park_id.equals(parkId)
					|| !contains(str(in, "plateOrNameOrAddress"), c.register_plate, c.car_owner_name, c.car_owner_address)
					|| !contains(str(in, "plate_number"), c.register_plate)
					|| !contains(str(in, "car_owner_name"), c.car_owner_name)
					|| !contains(str(in, "car_owner_address"), c.car_owner_address)) {
				continue;
			}
			Map<String, Object> m = map("id", c.id, "passport_number", String.format("MC%04d", Integer.parseInt(c.id)),
					"passport_type_no", "月租车".equals(c.passport_type_name) ? "1" : "2", "passport_type_name", c.passport_type_name);
			m.put("passport_type", "1");
			m.put("car_type_no", c.car_type_no);
			m.put("car_type_name", carTypeName(c.car_type_no));
			m.put("register_plate", c.register_plate);
			m.put("parking_space_no", c.parking_space_no);
			m.put("deadline", c.stop_date);
			m.put("balance", c.balance);
			m.put("start_date", c.start_date);
			m.put("stop_date", c.stop_date);
			m.put("reg_time", c.start_date + " 00:00:00");
			m.put("state", c.stop_date.compareTo(today) >= 0 ? "0" : "5");
			m.put("car_owner_no", "O" + c.id);
			m.put("car_owner_name", c.car_owner_name);
			m.put("car_owner_address", c.car_owner_address);
			m.put("car_owner_phone", c.car_owner_phone);
			m.put("remark", "");
			list.add(m);
		}
		return list;
	}

	private List<Map<String, Object>> tempFees(JsonObject in) throws CloudError {
		String parkId = str(in, "park_id");
		Lot lot = findLot(parkId);
		if (lot == null) {
			throw new CloudError("404", "停车场不存在: " + parkId);
		}
		List<TempFee> all = new ArrayList<>();
		synchronized (data.temp_fees) {
			for (TempFee f : data.temp_fees) {
				if (f.park_id.equals(parkId) && inRange(f.payTime, in)
						&& contains(str(in, "plateOrUserName"), f.plate_number, f.op_user_name)
						&& contains(str(in, "plate_number"), f.plate_number)
						&& contains(str(in, "op_user_name"), f.op_user_name)) {
					all.add(f);
				}
			}
		}
		Collections.sort(all, (x, y) -> Long.compare(y.payTime, x.payTime));
		List<Map<String, Object>> list = new ArrayList<>();
		for (TempFee f : all) {
			String charge = money(fee(lot, f.parked_minutes));
			Map<String, Object> m = map("id", f.id, "tran_no", "T" + f.payTime, "order_no", "O" + f.id + f.payTime / 1000,
					"pay_money", charge, "pay_time", format(f.payTime));
			m.put("pay_method", f.pay_method);
			String methodName = "";
			for (Option o : data.pay_methods) {
				methodName = o.key.equals(f.pay_method) ? o.value : methodName;
			}
			m.put("pay_method_name", methodName);
			m.put("pay_scene_name", "出口缴费");
			m.put("should_charge", charge);
			m.put("period_multi_free", charge);
			m.put("discount_money", money(0));
			m.put("already_paid", money(0));
			m.put("plate_number", f.plate_number);
			m.put("passport_number", "");
			m.put("enter_time", format(f.payTime - f.parked_minutes * 60000));
			m.put("passport_type_name", "临时车");
			m.put("car_type_name", carTypeName("1"));
			m.put("passport_type", "0");
			m.put("tran_des", "停车" + duration(f.parked_minutes));
			m.put("op_user_name", f.op_user_name);
			list.add(m);
		}
		return list;
	}

	private static Map<String, Object> tempFeeTotal(List<Map<String, Object>> fees) {
		double total = 0;
		double cash = 0;
		for (Map<String, Object> f : fees) {
			double v = Double.parseDouble((String) f.get("pay_money"));
			total += v;
			cash += "1".equals(f.get("pay_method")) ? v : 0;
		}
		return map("pay_total", money(total), "cash_total", money(cash), "elec_total", money(total - cash));
	}

	private Map<String, Object> appMainData(Account a, JsonObject in) throws CloudError {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("duty_state", intOf(a.duty_state));
		r.put("login_state", 1);
		r.put("accept_pass_dialog", intOf(a.accept_pass_dialog));
		r.put("accept_call", intOf(a.accept_call));
		r.put("accept_call_priority", intOf(a.accept_call_priority));
		if (intOf(str(in, "queryParkStats")) == 1) {
			r.put("parkStats", dutyParkingStats(a));
		}
		if (intOf(str(in, "queryParkCallStats")) == 1) {
			r.put("parkCallStats", dutyParkingCallStats(a));
		}
		String parkId = str(in, "park_id");
		if (parkId == null || parkId.length() == 0) {
			return r;
		}
		if (!canAccess(a, parkId)) {
			r.put("parkIdSateErrorMsg", "无权访问该停车场: " + parkId);
			return r;
		}
		Lot lot = findLot(parkId);
		if (intOf(str(in, "queryDutyLaneList")) == 1) {
			r.put("dutyLaneList", userLanes(a, lot, true));
		}
		if (intOf(str(in, "queryParkingLot")) == 1) {
			r.put("parkingLot", lotMap(lot));
		}
		if (intOf(str(in, "queryParkingStatus")) == 1) {
			r.put("parkingStatus", parkingStatus(a, lot));
		}
		if (intOf(str(in, "queryTodayTempFeeStat")) == 1) {
			JsonObject today = new JsonObject();
			today.addProperty("park_id", parkId);
			today.addProperty("begin_time", format(startOfDay(System.currentTimeMillis())));
			r.put("tempFeeStat", tempFeeTotal(tempFees(today)));
		}
		return r;
	}

	private Map<String, Object> videoPaths(Account a, JsonObject in) throws CloudError {
		Lane lane = lane(a, in);
		List<Map<String, Object>> paths = new ArrayList<>();
		String protocols = str(in, "protocols");
		String formats = str(in, "formats");
		if ((protocols == null || protocols.contains("http")) && (formats == null || formats.contains("h264"))) {
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("type", 1);
			p.put("playSource", "http");
			p.put("urls", Collections.singletonList(baseUrl + "/stub/camera/stream?parkId=" + str(in, "parkId") + "&laneNo="
					+ lane.lane_no));
			p.put("cameraName", lane.lane_name + "相机");
			paths.add(p);
		}
		return map("videoPathList", paths);
	}

	String snapshotUrl(String parkId, String laneNo, long time) {
		return baseUrl + "/stub/camera/snapshot?parkId=" + parkId + "&laneNo=" + laneNo + "&t=" + time;
	}

	// ---- parkingSeatUserSettingService ----

	private Map<String, Object> setParkId(Account a, JsonObject in) {
		String parkId = str(in, "park_id");
		if (parkId != null && parkId.length() > 0 && !canAccess(a, parkId)) {
			return biz("FAIL", "无权访问该停车场: " + parkId);
		}
		a.park_id = parkId == null ? "" : parkId;
		return biz("SUCCESS", "SUCCESS");
	}

	private Map<String, Object> setDutyState(Account a, JsonObject in) {
		String duty = str(in, "duty_state");
		if (!"0".equals(duty) && !"1".equals(duty)) {
			return biz("FAIL", "duty_state 只能是0或1");
		}
		if (!duty.equals(a.duty_state)) {
			if ("1".equals(duty)) {
				a.duty_on_time = new Date();
			} else {
				a.duty_off_time = new Date();
			}
		}
		a.duty_state = duty;
		return biz("SUCCESS", "SUCCESS");
	}

	private Map<String, Object> setUserConfig(Account a, JsonObject in) {
		if (str(in, "accept_call") != null) {
			a.accept_call = str(in, "accept_call");
		}
		if (str(in, "accept_call_priority") != null) {
			a.accept_call_priority = str(in, "accept_call_priority");
		}
		if (str(in, "accept_lane_dialog") != null) {
			a.accept_pass_dialog = str(in, "accept_lane_dialog");
		}
		return biz("SUCCESS", "SUCCESS");
	}

	private Map<String, Object> setLaneConfig(Account a, JsonObject in) throws CloudError {
		Lane lane = lane(a, in);
		a.laneConfigs.put(str(in, "park_id") + ":" + lane.lane_no, new int[] { intOf(str(in, "accept_call")),
				intOf(str(in, "call_priority")), intOf(str(in, "accept_pass_dialog")), intOf(str(in, "duty_type")) });
		return biz("SUCCESS", "SUCCESS");
	}

	// ---- parkingSeatOperationService ----

	private Map<String, Object> snapshot(Account a, JsonObject in) throws CloudError {
		Lane lane = lane(a, in);
		Map<String, Object> r = biz("SUCCESS", "SUCCESS");
		r.put("picUrl", snapshotUrl(str(in, "parkId"), lane.lane_no, System.currentTimeMillis()));
		return r;
	}

	private Map<String, Object> pole(Account a, JsonObject in, String op) throws CloudError {
		Lane lane = lane(a, in);
		if ("alwaysOpen".equals(op)) {
			lane.alwaysOpen = "1".equals(str(in, "alwaysOpenOption"));
			lane.poleOpen = lane.alwaysOpen;
		} else if ("down".equals(op)) {
			if (lane.alwaysOpen) {
				return biz("FAIL", "车道处于常开状态，请先取消常开");
			}
			lane.poleOpen = false;
		} else {
			lane.poleOpen = true;
			ConfirmSession s = confirmSession(str(in, "session_id"));
			if (s != null && !s.closed) {
				closeSession(a, s, true, "远程开闸放行");
			}
		}
		return biz("SUCCESS", "SUCCESS");
	}

	ConfirmSession newConfirmSession(Lot lot, Lane lane, String plate, int confirmType) {
		ConfirmSession s = new ConfirmSession();
		long now = System.currentTimeMillis();
		s.passSessionId = seq.incrementAndGet();
		s.eventId = "E" + s.passSessionId;
		s.confirmType = confirmType;
		s.lot = lot;
		s.lane = lane;
		s.plate = plate == null ? "" : plate;
		s.passTime = now;
		s.enterTime = now;
		if (lane.direction == 1) {
			// leaving: the stay starts at the car's last entry, else two hours ago
			s.enterTime = now - 2 * 3600000L;
			synchronized (data.pass_records) {
				for (PassRecord r : data.pass_records) {
					Lane rl = findLane(lot, r.pass_lane_no);
					if (r.park_id.equals(lot.park_id) && r.plate_number.equals(s.plate) && rl != null && rl.direction == 0) {
						s.enterTime = r.passTime;
					}
				}
			}
		}
		confirmSessions.put(s.eventId, s);
		return s;
	}

	private ConfirmSession confirmSession(String passSessionId) {
		for (ConfirmSession s : confirmSessions.values()) {
			if (String.valueOf(s.passSessionId).equals(passSessionId)) {
				return s;
			}
		}
		return null;
	}

	ConfirmSession confirmSessionByEvent(String eventId) {
		return eventId == null ? null : confirmSessions.get(eventId);
	}

	/** The lane's latest pass session, closed or not, or null. */
	ConfirmSession latestConfirmSession(String parkId, String laneNo) {
		ConfirmSession latest = null;
		for (ConfirmSession s : confirmSessions.values()) {
			if (s.lot.park_id.equals(parkId) && s.lane.lane_no.equals(laneNo)
					&& (latest == null || s.passSessionId > latest.passSessionId)) {
				latest = s;
			}
		}
		return latest;
	}

	/** ParkingLaneConfirmResult of a pass session, with LaneConfirmEventData. */
	Map<String, Object> confirmResult(ConfirmSession s, boolean carTypes, boolean discounts) {
		Map<String, Object> r = biz("SUCCESS", "SUCCESS");
		r.put("parkId", s.lot.park_id);
		r.put("parkName", s.lot.park_name);
		r.put("platePrefix", s.lot.plate_prefix);
		Map<String, Object> e = map("parkId", s.lot.park_id, "parkName", s.lot.park_name, "channelNo", s.lane.lane_no,
				"channelName", s.lane.lane_name);
		e.put("hostNo", "H-" + s.lot.park_id + "-" + s.lane.lane_no);
		e.put("seq", s.seq);
		e.put("confirmType", s.confirmType);
		e.put("platePrefix", s.lot.plate_prefix);
		e.put("passSessionId", s.passSessionId);
		e.put("passTime", format(s.passTime));
		e.put("passPlate", s.plate);
		e.put("mediumType", 1);
		e.put("captureList", Collections.singletonList(map("capture_type", 1, "capture_method", 1, "imagePath",
				snapshotUrl(s.lot.park_id, s.lane.lane_no, s.passTime))));
		e.put("passport_type_name", "临时车");
		e.put("pass_type", 0);
		e.put("car_type_no", s.carTypeNo);
		e.put("car_type_name", carTypeName(s.carTypeNo));
		e.put("passDirection", s.lane.direction);
		e.put("pass_area_name", s.lane.area_name);
		e.put("area_level", s.lane.area_level);
		List<String> discountNames = new ArrayList<>();
		for (Option o : data.discounts) {
			discountNames.add(o.value);
		}
		e.put("discountList", discountNames);
		e.put("enterPay", s.lot.enter_pay);
		EscapeOrder escape = s.lane.direction == 0 ? escapeOrder(s) : null;
		if (escape != null) {
			long now = System.currentTimeMillis();
			Map<String, Object> pe = map("enter_time", format(now - escape.enter_minutes_ago * 60000),
					"exit_time", format(now - escape.exit_minutes_ago * 60000), "arrears_amount", escape.arrears_amount);
			pe.put("enter_channel_name", laneName(s.lot, escape.enter_lane_no));
			pe.put("exit_channel_name", laneName(s.lot, escape.exit_lane_no));
			pe.put("passport_type_name", "临时车");
			pe.put("exit_car_type_name", carTypeName(s.carTypeNo));
			e.put("parkingEscape", pe);
		}
		if (s.lane.direction == 1) {
			long minutes = (s.passTime - s.enterTime) / 60000;
			double should = fee(s.lot, minutes);
			double discount = discount(s, should);
			e.put("enter_time", format(s.enterTime));
			e.put("shouldCharge", should);
			e.put("periodMultiFee", should);
			e.put("discountFee", discount);
			e.put("alreadyPaid", 0);
			e.put("actualCharge", should - discount);
			e.put("chargeStartTime", format(s.enterTime));
			e.put("chargeLenMinus", minutes);
			e.put("takeSpaceDes", "停车" + duration(minutes));
			Option d = discountOption(s.discountKey);
			e.put("selectDisPojNo", d == null ? null : d.key);
			e.put("selectDisPojName", d == null ? null : d.value);
		}
		r.put("confirmEventData", e);
		if (carTypes) {
			r.put("carTypeList", options(data.car_types));
		}
		if (discounts) {
			r.put("discountOptions", options(data.discounts));
		}
		return r;
	}

	/** The unpaid escape order of the pass's car where the lot charges at its entrance, or null. */
	EscapeOrder escapeOrder(ConfirmSession s) {
		if (s.lot.enter_pay == null || s.lot.enter_pay != 2) {
			return null;
		}
		synchronized (data.escape_orders) {
			for (EscapeOrder o : data.escape_orders) {
				if (!o.paid && o.park_id.equals(s.lot.park_id) && o.plate_number.equals(s.plate)) {
					return o;
				}
			}
		}
		return null;
	}

	private static String laneName(Lot lot, String laneNo) {
		Lane lane = findLane(lot, laneNo);
		return lane == null ? null : lane.lane_name;
	}

	private Option discountOption(String key) {
		for (Option o : data.discounts) {
			if (o.key.equals(key)) {
				return o;
			}
		}
		return null;
	}

	private double discount(ConfirmSession s, double should) {
		Option d = discountOption(s.discountKey);
		if (d == null) {
			return 0;
		}
		return "all".equals(d.amount) ? should : Math.min(should, Double.parseDouble(d.amount));
	}

	private Map<String, Object> manualPass(Account a, JsonObject in) throws CloudError {
		Lane lane = lane(a, in);
		ConfirmSession s = newConfirmSession(findLot(str(in, "parkId")), lane, "", 1);
		return confirmResult(s, true, true);
	}

	private Map<String, Object> latestLanePassData(Account a, JsonObject in) throws CloudError {
		Lane lane = lane(a, in);
		ConfirmSession latest = null;
		for (ConfirmSession s : confirmSessions.values()) {
			if (!s.closed && s.lane == lane && (latest == null || s.passSessionId > latest.passSessionId)) {
				latest = s;
			}
		}
		if (latest == null) {
			if (intOf(str(in, "createIfNotExist")) != 1) {
				return biz("FAIL", "车道当前没有通行事件");
			}
			latest = newConfirmSession(findLot(str(in, "parkId")), lane, "", 1);
		}
		return confirmResult(latest, intOf(str(in, "queryCarTypeList")) == 1, intOf(str(in, "queryDiscountSelectList")) == 1);
	}

	private Map<String, Object> updateConfirmPassData(Account a, JsonObject in) throws CloudError {
		lane(a, in);
		ConfirmSession s = confirmSession(str(in, "sessionId"));
		if (s == null) {
			return biz("FAIL", "通行事件不存在");
		}
		if (s.closed) {
			return biz("FAIL", "通行事件已结束: " + s.closeDes);
		}
		String item = String.valueOf(str(in, "modifyItem"));
		String value = str(in, "modifyValue");
		if ("passPlate".equals(item)) {
			s.plate = value == null ? "" : value;
		} else if ("carTypeNo".equals(item)) {
			if (carTypeName(value).length() == 0) {
				return biz("FAIL", "车型不存在: " + value);
			}
			s.carTypeNo = value;
		} else if ("discount".equals(item)) {
			if (!"noDiscount".equals(value) && discountOption(value) == null) {
				return biz("FAIL", "优惠不存在: " + value);
			}
			s.discountKey = "noDiscount".equals(value) ? null : value;
		} else {
			return biz("FAIL", "不支持的修改项: " + item);
		}
		s.seq++;
		return confirmResult(s, true, true);
	}

	private Map<String, Object> queryConfirmEvent(Account a, JsonObject in) throws CloudError {
		ConfirmSession s = confirmSessionByEvent(str(in, "event_id"));
		if (s == null) {
			return biz("FAIL", "事件不存在");
		}
		lot(a, s.lot.park_id);
		if (s.closed) {
			return biz("FAIL", "事件已处理: " + s.closeDes);
		}
		return confirmResult(s, true, true);
	}

	private Map<String, Object> confirmOperation(Account a, JsonObject in, String op) throws CloudError {
		lane(a, in);
		ConfirmSession s = confirmSession(str(in, "sessionId"));
		if (s == null) {
			return biz("FAIL", "通行事件不存在");
		}
		if (s.closed) {
			return biz("FAIL", "通行事件已结束: " + s.closeDes);
		}
		if ("voice".equals(op)) {
			s.voicePlays++;
		} else {
			// the seat took the arrears in cash unless it asked to let the car in without them
			EscapeOrder escape = "ok".equals(op) && s.lane.direction == 0 ? escapeOrder(s) : null;
			if (escape != null && !"1".equals(str(in, "ignoreEscapeOrder"))) {
				escape.paid = true;
			}
			closeSession(a, s, "ok".equals(op), "ok".equals(op) ? "确认放行" : "取消放行");
		}
		return biz("SUCCESS", "SUCCESS");
	}

	/** Ends a pass: an allowed pass becomes a pass record (and a fee when leaving). */
	private void closeSession(Account a, ConfirmSession s, boolean pass, String des) {
		s.closed = true;
		s.closeDes = des + " (" + a.user_name + ")";
		long now = System.currentTimeMillis();
		if (pass) {
			s.lane.poleOpen = true;
			PassRecord r = new PassRecord();
			r.id = String.valueOf(seq.incrementAndGet());
			r.park_id = s.lot.park_id;
			r.plate_number = s.plate.length() == 0 ? "无牌车" : s.plate;
			r.pass_lane_no = s.lane.lane_no;
			r.car_type_no = s.carTypeNo;
			r.passport_type_name = "临时车";
			r.passTime = now;
			synchronized (data.pass_records) {
				data.pass_records.add(r);
			}
			if (s.lane.direction == 1) {
				long minutes = (s.passTime - s.enterTime) / 60000;
				if (fee(s.lot, minutes) - discount(s, fee(s.lot, minutes)) > 0) {
					TempFee f = new TempFee();
					f.id = r.id;
					f.park_id = r.park_id;
					f.plate_number = r.plate_number;
					f.parked_minutes = minutes;
					f.pay_method = "1";
					f.op_user_name = a.user_name;
					f.payTime = now;
					synchronized (data.temp_fees) {
						data.temp_fees.add(f);
					}
				}
			}
		}
		if (s.pushed && push != null) {
			push.pushEventAsync(s, eventMessage(s, "2", pass ? "9" : "8", s.closeDes, a.user_name));
		}
	}

	/** ParkingSeatEventMessage of a pass session. */
	Map<String, Object> eventMessage(ConfirmSession s, String eventType, String subType, String des, String opUser) {
		long now = System.currentTimeMillis();
		Map<String, Object> m = map("id", String.valueOf(eventMsgIds.incrementAndGet()), "event_id", s.eventId,
				"event_type", eventType, "event_sub_type", subType);
		m.put("event_status", "2".equals(eventType) ? "1" : "0");
		m.put("created_mills", String.valueOf(now));
		m.put("valid_mills", String.valueOf(now + 20 * 60000));
		m.put("tip_method", "1");
		m.put("event_des", des);
		m.put("park_name", s.lot.park_name);
		m.put("lane_name", s.lane.lane_name);
		m.put("area_name", s.lane.area_name);
		m.put("area_level", String.valueOf(s.lane.area_level));
		m.put("plate_number", s.plate);
		m.put("passport_type_name", "临时车");
		m.put("pass_time_mills", String.valueOf(s.passTime));
		m.put("op_user_name", opUser);
		return m;
	}

	/** tip_method for a user: a pop-up where the user takes pass dialogs on the lane, else a message. */
	String tipMethod(Account a, ConfirmSession s) {
		return laneConfig(a, s.lot, s.lane)[2] == 1 && "1".equals(a.accept_pass_dialog) ? "2" : "1";
	}

	// ---- parkingSeatCallService ----

	CallRoom newRoom(Lot lot, Lane lane, String callType, String callerUserId) {
		CallRoom room = new CallRoom();
		room.roomId = String.valueOf(seq.incrementAndGet());
		room.lot = lot;
		room.lane = lane;
		room.callType = callType;
		room.laneUserId = "lane_" + lot.park_id + "_" + lane.lane_no;
		room.callerUserId = callerUserId;
		rooms.put(room.roomId, room);
		return room;
	}

	CallRoom room(String roomId) {
		return roomId == null ? null : rooms.get(roomId);
	}

	/** The user signature for the audio/video room (the call service stand-in accepts any). */
	String userSig(String userId, String roomId) {
		return CryptoUtil.MD5Encode(data.cloud.call_app_id + ":" + userId + ":" + roomId + ":" + data.cloud.pub_sign_key);
	}

	private Map<String, Object> callParkingLane(Account a, JsonObject in) throws CloudError {
		Lane lane = lane(a, in);
		CallRoom room = newRoom(findLot(str(in, "parkId")), lane, "2", a.user_id);
		room.acceptUserId = a.user_id;
		Map<String, Object> r = biz("SUCCESS", "SUCCESS");
		r.put("parkId", room.lot.park_id);
		r.put("laneNo", lane.lane_no);
		r.put("lane_user_id", room.laneUserId);
		r.put("app_id", data.cloud.call_app_id);
		r.put("room_id", room.roomId);
		r.put("user_id", a.user_id);
		r.put("user_sig", userSig(a.user_id, room.roomId));
		r.put("user_name", a.user_name);
		return r;
	}

	private Map<String, Object> answerCall(Account a, JsonObject in) {
		CallRoom room = room(str(in, "room_id"));
		if (room == null) {
			return biz("FAIL", "呼叫不存在");
		}
		synchronized (room) {
			if ("ended".equals(room.state)) {
				return biz("FAIL", "呼叫已结束");
			}
			if (room.acceptUserId != null && !room.acceptUserId.equals(a.user_id)) {
				return biz("FAIL", "呼叫已被其他坐席接听");
			}
			room.acceptUserId = a.user_id;
			room.operations.add(intOf(str(in, "operation")));
		}
		return biz("SUCCESS", "SUCCESS");
	}

	private Map<String, Object> callNotify(Account a, JsonObject in) {
		CallRoom room = room(str(in, "room_id"));
		if (room == null) {
			return biz("FAIL", "呼叫不存在");
		}
		int operation = intOf(str(in, "operation"));
		synchronized (room) {
			room.operations.add(operation);
			if (operation == 1) {
				room.state = "talking";
			} else if (operation == 2 || operation == 3) {
				room.state = "ended";
			}
		}
		return biz("SUCCESS", "SUCCESS");
	}

	// ---- helpers ----

	static Map<String, Object> biz(String code, String msg) {
		return map("return_code", code, "return_msg", msg);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A PageResult of list, by the request's page_num (from 1) and page_size. */
	private static Map<String, Object> page(JsonObject in, List<Map<String, Object>> list) {
		int pageNum = Math.max(1, intOf(str(in, "page_num"), 1));
		int pageSize = Math.max(1, intOf(str(in, "page_size"), 10));
		int from = Math.min(list.size(), (pageNum - 1) * pageSize);
		int to = Math.min(list.size(), from + pageSize);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("page_num", pageNum);
		r.put("total", list.size());
		r.put("have_next", to < list.size() ? 1 : 0);
		r.put("list", new ArrayList<>(list.subList(from, to)));
		return r;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	static int intOf(String s) {
		return intOf(s, 0);
	}

	static int intOf(String s, int def) {
		try {
			return s == null ? def : (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	private static Long parse(String time) {
		try {
			return time == null || time.length() == 0 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	static long startOfDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
