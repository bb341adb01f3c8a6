/*
 * The cloud stand-in (not the real cloud service the app talks to): a small server on 127.0.0.1
 * serving the app's cloud HTTP API, clock probe, push channel, camera and upgrade URLs from the
 * state in stubs/cloud/cloud-data.json. Start: CloudServer.start(port) or main.
 */
package cloudstub;

import com.evrovex.android.common.crypto.RsaCrypto;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * The cloud stand-in (not the real cloud): a small server on 127.0.0.1 for the app to talk to,
 * with its own RSA key pair and public sign key (in stubs/cloud/cloud-data.json).
 * <ul>
 * <li>POST /core/api/app/parkingseat/public and /private: the HTTP API. The body is an AppRequest,
 * RSA-encrypted with the public key in 117-byte chunks, Base64; it is decrypted, its sign checked
 * (public sign key, or the user's sign_key with uid/token), and answered with an AppResponse
 * encrypted with the private key, Base64.</li>
 * <li>GET /core/webclient/comet/transferconn?name=parkingseat&amp;connParam=testConnTime: the clock
 * probe, "SUCCESS:&lt;epoch-ms&gt;".</li>
 * <li>websocket /core/webclient/websocket/transferconn/parkingseat: the push channel
 * ({@link CloudPushEndpoint}).</li>
 * <li>GET /stub/upgrade/version.txt and /stub/upgrade/&lt;file&gt;: the upgrade version file and
 * package; GET /stub/camera/snapshot and /stub/camera/stream (&amp;option=stopPlay): a lane camera.</li>
 * <li>GET /stub/laneCall?parkId=&amp;laneNo=[&amp;callType=], /stub/passEvent?parkId=&amp;laneNo=&amp;plate=,
 * /stub/hangup?roomId=, /stub/smsCode?phone=: what a person running it makes happen (or reads).</li>
 * </ul>
 */
public class CloudServer {

	public static final int DEFAULT_PORT = 18480;
	public static final String UPGRADE_PATH = "/stub/upgrade/version.txt";

	private final Server server;
	private final CloudState state;
	private final CloudPushEndpoint.Registry push;
	private final RsaCrypto crypto;
	private final Set<String> stoppedPlays = ConcurrentHashMap.newKeySet();
	private volatile boolean stopping;

	private CloudServer(int port) throws Exception {
		state = CloudState.load();
		byte[] key = Base64.getDecoder().decode(state.data.cloud.rsa_private_key);
		crypto = new RsaCrypto(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
		push = new CloudPushEndpoint.Registry(state, new com.evrovex.android.common.crypto.TransferCrypto() {
			@Override
			public String encrypt(String src) {
				return crypto.encryptToBase64(src);
			}

			@Override
			public String decrypt(String src) {
				return crypto.decryptBase64ToUtf8(src);
			}
		});
		state.push = push;
		server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		context.addServlet(new ServletHolder(new WebSocketServlet() {
			@Override
			public void configure(WebSocketServletFactory factory) {
				factory.getPolicy().setMaxTextMessageSize(65536);
				factory.setCreator((req, resp) -> new CloudPushEndpoint(push));
			}
		}), "/core/webclient/websocket/transferconn/" + CloudPushEndpoint.NAME);
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				handle(req, resp);
			}
		}), "/*");
		server.setHandler(context);
	}

	/** Starts the stand-in on 127.0.0.1:port (0 picks a free port). */
	public static CloudServer start(int port) throws Exception {
		CloudServer s = new CloudServer(port);
		s.server.start();
		s.state.baseUrl = "http://127.0.0.1:" + s.getPort();
		return s;
	}

	public static CloudServer start() throws Exception {
		return start(DEFAULT_PORT);
	}

	public void stop() throws Exception {
		stopping = true;
		server.stop();
	}

	public int getPort() {
		return ((org.eclipse.jetty.server.ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** The last SMS login code made for phone (the one printed), or null. */
	public String lastSmsCode(String phone) {
		return state.lastSmsCode(phone);
	}

	/** A lane calls for help: every connected seat of the lot gets the call; key is the room id. */
	public CloudPushEndpoint.PushReply pushLaneCall(String parkId, String laneNo) {
		return pushLaneCall(parkId, laneNo, "2");
	}

	public CloudPushEndpoint.PushReply pushLaneCall(String parkId, String laneNo, String callType) {
		return push.pushLaneCall(parkId, laneNo, callType);
	}

	/** The lane hangs up the call of room roomId. */
	public CloudPushEndpoint.PushReply pushHangup(String roomId) {
		return push.pushHangup(roomId);
	}

	/** A car at the lane waits for a seat to confirm its pass; key is the event id. */
	public CloudPushEndpoint.PushReply pushPassEvent(String parkId, String laneNo, String plate) {
		return push.pushPassEvent(parkId, laneNo, plate);
	}

	public boolean isPushConnected(String userId) {
		return push.connections.containsKey(userId);
	}

	/** How many heartbeats of the user the push channel answered. */
	public int heartbeatCount(String userId) {
		java.util.concurrent.atomic.AtomicInteger n = push.heartbeats.get(userId);
		return n == null ? 0 : n.get();
	}

	/** Whether the user has a login session (doLogin made one, logout ended it). */
	public boolean hasSession(String userId) {
		return state.session(userId) != null;
	}

	/** What the cloud holds of a user: park_id, duty_state, accept_call, accept_call_priority, accept_pass_dialog. */
	public Map<String, String> userState(String userId) {
		CloudState.Account a = state.account(userId);
		Map<String, String> m = new LinkedHashMap<>();
		if (a != null) {
			m.put("park_id", a.park_id);
			m.put("duty_state", a.duty_state);
			m.put("accept_call", a.accept_call);
			m.put("accept_call_priority", a.accept_call_priority);
			m.put("accept_pass_dialog", a.accept_pass_dialog);
		}
		return m;
	}

	/**
	 * What the cloud holds of a call: state (waiting, talking, ended), lane_user_id, accept_user_id and
	 * operations, what the seat reported in order (4 answer, 1 in the room, 2 hang-up, 3 reject).
	 */
	public Map<String, String> callRoom(String roomId) {
		CloudState.CallRoom room = state.room(roomId);
		Map<String, String> m = new LinkedHashMap<>();
		if (room != null) {
			synchronized (room) {
				m.put("state", room.state);
				m.put("lane_user_id", room.laneUserId);
				m.put("accept_user_id", room.acceptUserId);
				m.put("operations", room.operations.toString());
			}
		}
		return m;
	}

	/**
	 * What the cloud holds of the lane's latest pass event (pushed, manual or made for a call): event_id, plate,
	 * car_type_no, discount, voice_plays, closed, close_des, arrears (the car's unpaid escape order, or "0").
	 */
	public Map<String, String> latestPassEvent(String parkId, String laneNo) {
		CloudState.ConfirmSession s = state.latestConfirmSession(parkId, laneNo);
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null) {
			m.put("event_id", s.eventId);
			m.put("plate", s.plate);
			m.put("car_type_no", s.carTypeNo);
			m.put("discount", s.discountKey);
			m.put("voice_plays", String.valueOf(s.voicePlays));
			m.put("closed", String.valueOf(s.closed));
			m.put("close_des", s.closeDes);
			CloudState.EscapeOrder escape = state.escapeOrder(s);
			m.put("arrears", escape == null ? "0" : escape.arrears_amount);
		}
		return m;
	}

	/**
	 * What the cloud holds of a user's settings for one lane: accept_call, call_priority, accept_pass_dialog,
	 * duty_type (all 0 but call_priority 1 when the user never set the lane).
	 */
	public Map<String, Integer> laneConfig(String userId, String parkId, String laneNo) {
		CloudState.Account a = state.account(userId);
		int[] c = a == null ? null : a.laneConfigs.get(parkId + ":" + laneNo);
		if (c == null) {
			c = new int[] { 0, 1, 0, 0 };
		}
		Map<String, Integer> m = new LinkedHashMap<>();
		m.put("accept_call", c[0]);
		m.put("call_priority", c[1]);
		m.put("accept_pass_dialog", c[2]);
		m.put("duty_type", c[3]);
		return m;
	}

	/** Whether the lane's barrier is open (by openPole/alwaysOpen or a confirmed pass). */
	public boolean isPoleOpen(String parkId, String laneNo) {
		CloudState.Lot lot = state.findLot(parkId);
		CloudState.Lane lane = lot == null ? null : CloudState.findLane(lot, laneNo);
		return lane != null && lane.poleOpen;
	}

	// ---- HTTP ----

	private void handle(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = req.getRequestURI();
		try {
			if ("POST".equals(req.getMethod()) && path.equals("/core/api/app/parkingseat/public")) {
				text(resp, api(true, read(req)));
			} else if ("POST".equals(req.getMethod()) && path.equals("/core/api/app/parkingseat/private")) {
				text(resp, api(false, read(req)));
			} else if (path.equals("/core/webclient/comet/transferconn")) {
				if ("testConnTime".equals(req.getParameter("connParam"))) {
					text(resp, "SUCCESS:" + System.currentTimeMillis());
				} else {
					// the push channel is the websocket; this stand-in has no comet fallback
					text(resp, envelope("404", "comet not served, use the websocket", "connect", null, null, null, null));
				}
			} else if (path.equals(UPGRADE_PATH)) {
				byte[] pkg = CloudMedia.upgradePackage(state.data.upgrade.file_name, state.data.upgrade.version);
				text(resp, "version=" + state.data.upgrade.version + "\ndownloadUrl=" + state.baseUrl + "/stub/upgrade/"
						+ state.data.upgrade.file_name + "\ncrc=" + CloudMedia.crc(pkg) + "\n");
			} else if (path.equals("/stub/upgrade/" + state.data.upgrade.file_name)) {
				bytes(resp, "application/vnd.android.package-archive",
						CloudMedia.upgradePackage(state.data.upgrade.file_name, state.data.upgrade.version));
			} else if (path.equals("/stub/camera/snapshot")) {
				String t = req.getParameter("t");
				bytes(resp, "image/jpeg", CloudMedia.snapshotJpeg(req.getParameter("parkId"), req.getParameter("laneNo"),
						t == null ? System.currentTimeMillis() : Long.parseLong(t)));
			} else if (path.equals("/stub/camera/stream")) {
				stream(req, resp);
			} else if (path.equals("/stub/laneCall")) {
				text(resp, pushLaneCall(req.getParameter("parkId"), req.getParameter("laneNo"),
						req.getParameter("callType") == null ? "2" : req.getParameter("callType")).toString());
			} else if (path.equals("/stub/passEvent")) {
				text(resp, pushPassEvent(req.getParameter("parkId"), req.getParameter("laneNo"), req.getParameter("plate")).toString());
			} else if (path.equals("/stub/hangup")) {
				text(resp, pushHangup(req.getParameter("roomId")).toString());
			} else if (path.equals("/stub/smsCode")) {
				text(resp, String.valueOf(lastSmsCode(req.getParameter("phone"))));
			} else {
				resp.sendError(404);
			}
		} catch (Exception e) {
			System.out.println("cloud stand-in: " + path + " failed: " + e);
			if (!resp.isCommitted()) {
				resp.sendError(500, String.valueOf(e.getMessage()));
			}
		}
	}

	private void stream(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String playId = req.getParameter("playId");
		if ("stopPlay".equals(req.getParameter("option"))) {
			if (playId != null) {
				stoppedPlays.add(playId);
			}
			text(resp, "SUCCESS");
			return;
		}
		String parkId = req.getParameter("parkId");
		String laneNo = req.getParameter("laneNo");
		CloudState.Lot lot = state.findLot(parkId);
		if (lot == null || CloudState.findLane(lot, laneNo) == null) {
			resp.sendError(404);
			return;
		}
		resp.setContentType("video/h264");
		OutputStream out = resp.getOutputStream();
		try {
			CloudMedia.stream(out, parkId, laneNo, () -> stopping || (playId != null && stoppedPlays.contains(playId)));
		} catch (IOException e) {
			// the player went away
		}
	}

	/** One API call: decrypt, check, run, answer. The answer is always an encrypted AppResponse. */
	String api(boolean pub, String body) {
		JsonObject req;
		try {
			req = JsonParser.parseString(crypto.decryptBase64ToUtf8(body.trim())).getAsJsonObject();
		} catch (Exception e) {
			return crypto.encryptToBase64(envelope("400", "请求数据无法解密", null, null, null, null, null));
		}
		String service = CloudState.str(req, "service");
		String rid = CloudState.str(req, "rid");
		String uid = CloudState.str(req, "uid");
		String answer;
		if (service == null || rid == null || CloudState.str(req, "time") == null || CloudState.str(req, "did") == null
				|| !CloudPushEndpoint.NAME.equals(CloudState.str(req, "app"))) {
			answer = envelope("400", "请求缺少字段", service, rid, uid, null, null);
		} else if (pub != CloudState.PUBLIC_SERVICES.contains(service.substring(0, Math.max(0, service.indexOf('.'))))) {
			answer = envelope("404", "接口地址错误: " + service, service, rid, uid, null, null);
		} else {
			CloudState.Session session = null;
			String signKey = state.data.cloud.pub_sign_key;
			if (!pub) {
				session = state.validSession(uid, CloudState.str(req, "token"));
				signKey = session == null ? null : session.signKey;
			}
			if (!pub && session == null) {
				answer = envelope("1003", "access_token 已失效", service, rid, uid, null, null);
			} else if (!sign(req, signKey).equals(CloudState.str(req, "sign"))) {
				answer = envelope("1001", "签名错误", service, rid, uid, null, null);
			} else {
				try {
					String data = CloudState.str(req, "data");
					JsonElement in = data == null || data.length() == 0 ? new JsonObject() : JsonParser.parseString(data);
					Object result = state.invoke(service, in.isJsonObject() ? in.getAsJsonObject() : new JsonObject(), session,
							CloudState.str(req, "did"), CloudState.str(req, "os"));
					answer = envelope("0", "SUCCESS", service, rid, uid, state.gson.toJson(result), signKey);
				} catch (CloudState.CloudError e) {
					answer = envelope(e.code, e.getMessage(), service, rid, uid, null, signKey);
				} catch (RuntimeException e) {
					answer = envelope("500", "服务内部错误: " + e, service, rid, uid, null, signKey);
				}
			}
		}
		System.out.println("cloud stand-in: " + service + (uid == null ? "" : " uid=" + uid) + " -> "
				+ answer.substring(0, Math.min(answer.length(), 160)));
		return crypto.encryptToBase64(answer);
	}

	/** An AppResponse JSON: service gets ".result", sign over the non-empty fields when signKey is given. */
	static String envelope(String code, String message, String service, String rid, String uid, String data, String signKey) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.addProperty("time", String.valueOf(System.currentTimeMillis()));
		o.addProperty("service", service == null ? null : service + ".result");
		o.addProperty("rid", rid);
		o.addProperty("uid", uid);
		o.addProperty("data", data);
		if (signKey != null) {
			o.addProperty("sign", sign(o, signKey));
		}
		return o.toString();
	}

	/** The API sign: MD5 of "k1=v1&...&" + "&signKey=" + key, keys sorted, non-empty values, no sign. */
	static String sign(JsonObject o, String signKey) {
		TreeMap<String, String> sorted = new TreeMap<>();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!"sign".equals(e.getKey()) && e.getValue().isJsonPrimitive() && e.getValue().getAsString().length() > 0) {
				sorted.put(e.getKey(), e.getValue().getAsString());
			}
		}
		StringBuilder sb = new StringBuilder(128);
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("&signKey=").append(signKey);
		return com.evrovex.android.common.crypto.CryptoUtil.MD5Encode(sb.toString());
	}

	private static String read(HttpServletRequest req) throws IOException {
		return new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void text(HttpServletResponse resp, String text) throws IOException {
		bytes(resp, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void bytes(HttpServletResponse resp, String type, byte[] bytes) throws IOException {
		resp.setContentType(type);
		resp.setContentLength(bytes.length);
		resp.getOutputStream().write(bytes);
	}

	/** Runs the stand-in: java cloudstub.CloudServer [port], from the project root. */
	public static void main(String[] args) throws Exception {
		CloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("cloud stand-in listening on " + s.state.baseUrl + " (SMS codes are printed here)");
		s.server.join();
	}
}
