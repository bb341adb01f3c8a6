/*
 * The cloud stand-in (not the real cloud service): the websocket push channel.
 */
package cloudstub;

import com.evrovex.android.common.RandomStringGenerator;
import com.evrovex.android.common.crypto.TransferCrypto;
import com.evrovex.android.common.transfer.DataProtocol;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * The cloud stand-in (not the real cloud): one websocket of the push channel
 * /core/webclient/websocket/transferconn/parkingseat. connParam=testConn is answered "SUCCESS";
 * any other connParam is the app's signed connect request: the handshake answers the user's
 * CloudSeatUserState, then frames go both ways in DataProtocol form (data RSA-encrypted with the
 * cloud's private key, signed with the user's sign_key).
 */
@WebSocket(maxTextMessageSize = 65536)
public class CloudPushEndpoint {

	public static final String NAME = "parkingseat";

	/** The app's answer to a pushed message; key is the room id or event id the push made. */
	public static class PushReply {
		public final String key;
		public final String code;
		public final String msg;

		PushReply(String key, String code, String msg) {
			this.key = key;
			this.code = code;
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "{\"key\":\"" + key + "\",\"responseCode\":\"" + code + "\",\"responseMsg\":\"" + msg + "\"}";
		}
	}

	private final Registry registry;
	private volatile Session ws;
	private volatile CloudState.Session session;

	CloudPushEndpoint(Registry registry) {
		this.registry = registry;
	}

	@OnWebSocketConnect
	public void onConnect(Session ws) {
		this.ws = ws;
		List<String> params = ws.getUpgradeRequest().getParameterMap().get("connParam");
		String connParam = params == null || params.isEmpty() ? null : params.get(0);
		if ("testConn".equals(connParam)) {
			sendText("SUCCESS");
			return;
		}
		handshake(connParam);
	}

	private void handshake(String connParam) {
		CloudState state = registry.state;
		JsonObject req;
		try {
			req = JsonParser.parseString(connParam).getAsJsonObject();
		} catch (Exception e) {
			refuse(null, null, "400", "connParam 无法解析");
			return;
		}
		String uid = CloudState.str(req, "uid");
		String rid = CloudState.str(req, "rid");
		CloudState.Session s = state.session(uid);
		if (!"connect".equals(CloudState.str(req, "service")) || uid == null || rid == null) {
			refuse(uid, rid, "400", "连接请求缺少字段");
		} else if (s == null || !s.connId.equals(rid)) {
			// no login for this user (logged out, or replaced by a newer login)
			refuse(uid, rid, "307", "登录已失效，请重新登录");
		} else if (!CloudServer.sign(req, s.signKey).equals(CloudState.str(req, "sign"))) {
			refuse(uid, rid, "1001", "签名错误");
		} else if (state.validSession(uid, CloudState.str(req, "token")) == null) {
			refuse(uid, rid, "1003", "access_token 已失效");
		} else {
			session = s;
			CloudPushEndpoint old = registry.connections.put(uid, this);
			if (old != null && old != this) {
				old.close();
			}
			sendText(CloudServer.envelope("0", "SUCCESS", "connect", rid, uid,
					state.gson.toJson(state.userState(s, "0", "SUCCESS")), s.signKey));
			System.out.println("cloud stand-in: push channel connected: " + uid);
		}
	}

	private void refuse(String uid, String rid, String code, String msg) {
		sendText(CloudServer.envelope(code, msg, "connect", rid, uid, null, null));
		close();
	}

	@OnWebSocketMessage
	public void onMessage(String text) {
		CloudState.Session s = session;
		if (s == null) {
			return;
		}
		DataProtocol p;
		try {
			p = DataProtocol.parse(text, s.signKey, registry.crypto, null);
		} catch (Exception e) {
			System.out.println("cloud stand-in: frame refused: " + e.getMessage());
			return;
		}
		if (p.getCmd().endsWith(".response")) {
			CompletableFuture<DataProtocol> waiting = registry.pending.remove(p.getMsgId());
			if (waiting != null) {
				waiting.complete(p);
			}
			return;
		}
		Map<String, Object> reply;
		if ("parkingSeatRemoteService.heartBeat".equals(p.getCmd())) {
			Object data = p.getData();
			Object token = data instanceof Map ? ((Map<?, ?>) data).get("token") : null;
			if (registry.state.validSession(s.account.user_id, token == null ? null : token.toString()) == null) {
				reply = CloudState.map("responseCode", "1000", "responseMsg", "access_token 已失效");
			} else {
				registry.heartbeats.computeIfAbsent(s.account.user_id, k -> new AtomicInteger()).incrementAndGet();
				reply = registry.state.userState(s, "0", "SUCCESS");
			}
		} else {
			reply = CloudState.map("responseCode", "404", "responseMsg", "不支持的请求命令: " + p.getCmd());
		}
		sendFrame(p.getCmd() + ".response", p.getMsgId(), reply);
	}

	@OnWebSocketClose
	public void onClose(int statusCode, String reason) {
		CloudState.Session s = session;
		if (s != null && registry.connections.remove(s.account.user_id, this)) {
			System.out.println("cloud stand-in: push channel closed: " + s.account.user_id);
		}
	}

	void close() {
		Session w = ws;
		if (w != null && w.isOpen()) {
			w.close();
		}
	}

	private synchronized void sendText(String text) {
		try {
			ws.getRemote().sendString(text);
		} catch (Exception e) {
			System.out.println("cloud stand-in: send failed: " + e);
		}
	}

	void sendFrame(String cmd, String msgId, Object data) {
		DataProtocol p = new DataProtocol();
		p.setId(session.connId);
		p.setName(NAME);
		p.setCmd(cmd);
		p.setMsgId(msgId);
		p.setData(data);
		p.setNonce(RandomStringGenerator.getDefaultInstance().getNewString(16));
		sendText(p.toSendString(session.signKey, registry.crypto));
	}

	/** Sends a request frame; the future completes with the app's ".response" frame. */
	CompletableFuture<DataProtocol> request(String cmd, Object data) {
		String msgId = "cloud-mseat-" + registry.msgIds.incrementAndGet();
		CompletableFuture<DataProtocol> f = new CompletableFuture<>();
		registry.pending.put(msgId, f);
		sendFrame(cmd, msgId, data);
		return f;
	}

	/** The connections by user id and what a run pushes to them. */
	static class Registry {
		final CloudState state;
		final TransferCrypto crypto;
		final Map<String, CloudPushEndpoint> connections = new ConcurrentHashMap<>();
		final Map<String, CompletableFuture<DataProtocol>> pending = new ConcurrentHashMap<>();
		final Map<String, AtomicInteger> heartbeats = new ConcurrentHashMap<>();
		final AtomicLong msgIds = new AtomicLong();

		Registry(CloudState state, TransferCrypto crypto) {
			this.state = state;
			this.crypto = crypto;
		}

		void close(String userId) {
			CloudPushEndpoint c = connections.remove(userId);
			if (c != null) {
				c.close();
			}
		}

		private List<CloudPushEndpoint> targets(String parkId) {
			List<CloudPushEndpoint> list = new ArrayList<>();
			for (CloudState.Session s : state.sessionsWithPark(parkId)) {
				CloudPushEndpoint c = connections.get(s.account.user_id);
				if (c != null) {
					list.add(c);
				}
			}
			return list;
		}

		/** Waits for the replies; the first "0" answer wins, else the first answer. */
		private static PushReply await(String key, List<CompletableFuture<DataProtocol>> futures, long timeoutMs) {
			PushReply first = null;
			long end = System.currentTimeMillis() + timeoutMs;
			for (CompletableFuture<DataProtocol> f : futures) {
				PushReply r;
				try {
					Object data = f.get(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS).getData();
					Map<?, ?> m = data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap();
					r = new PushReply(key, String.valueOf(m.get("responseCode")), String.valueOf(m.get("responseMsg")));
				} catch (Exception e) {
					r = new PushReply(key, "TIMEOUT", "APP没有应答");
				}
				if ("0".equals(r.code)) {
					return r;
				}
				first = first == null ? r : first;
			}
			return first;
		}

		PushReply pushLaneCall(String parkId, String laneNo, String callType) {
			CloudState.Lot lot = state.findLot(parkId);
			CloudState.Lane lane = lot == null ? null : CloudState.findLane(lot, laneNo);
			if (lane == null) {
				return new PushReply(null, "404", "车道不存在: " + parkId + "/" + laneNo);
			}
			CloudState.CallRoom room = state.newRoom(lot, lane, callType == null ? "2" : callType, null);
			List<CompletableFuture<DataProtocol>> futures = new ArrayList<>();
			for (CloudPushEndpoint c : targets(parkId)) {
				CloudState.Account a = c.session.account;
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("park_id", lot.park_id);
				m.put("park_name", lot.park_name);
				m.put("plate_prefix", lot.plate_prefix);
				m.put("lane_no", lane.lane_no);
				m.put("lane_name", lane.lane_name);
				m.put("lane_id", lot.park_id + "-" + lane.lane_no);
				m.put("call_user_id", room.laneUserId);
				m.put("app_id", state.data.cloud.call_app_id);
				m.put("room_id", room.roomId);
				m.put("accept_user_id", a.user_id);
				m.put("accept_user_sig", state.userSig(a.user_id, room.roomId));
				m.put("accept_user_name", a.user_name);
				m.put("call_type", room.callType);
				room.notifiedUsers.add(a.user_id);
				futures.add(c.request("acceptCallMessage.parkLaneCallForHelp", m));
			}
			if (futures.isEmpty()) {
				return new PushReply(room.roomId, "NO_SEAT", "没有在线的坐席");
			}
			return await(room.roomId, futures, 25000);
		}

		PushReply pushHangup(String roomId) {
			CloudState.CallRoom room = state.room(roomId);
			if (room == null) {
				return new PushReply(roomId, "404", "呼叫不存在");
			}
			room.state = "ended";
			List<CompletableFuture<DataProtocol>> futures = new ArrayList<>();
			List<String> users = new ArrayList<>(room.notifiedUsers);
			if (room.acceptUserId != null && !users.contains(room.acceptUserId)) {
				users.add(room.acceptUserId);
			}
			for (String userId : users) {
				CloudPushEndpoint c = connections.get(userId);
				if (c != null) {
					futures.add(c.request("acceptCallMessage.callNotify", CloudState.map("callNotifyType", "0",
							"room_id", room.roomId, "user_id", room.laneUserId, "user_name", room.lane.lane_name)));
				}
			}
			if (futures.isEmpty()) {
				return new PushReply(roomId, "NO_SEAT", "没有在线的坐席");
			}
			return await(roomId, futures, 10000);
		}

		PushReply pushPassEvent(String parkId, String laneNo, String plate) {
			CloudState.Lot lot = state.findLot(parkId);
			CloudState.Lane lane = lot == null ? null : CloudState.findLane(lot, laneNo);
			if (lane == null) {
				return new PushReply(null, "404", "车道不存在: " + parkId + "/" + laneNo);
			}
			CloudState.ConfirmSession s = state.newConfirmSession(lot, lane, plate, 0);
			s.pushed = true;
			String type;
			String subType;
			String des;
			if (lane.direction == 0) {
				type = "0";
				subType = "5";
				des = lane.lane_name + " " + s.plate + " 入场请确认";
			} else {
				double fee = CloudState.fee(lot, (s.passTime - s.enterTime) / 60000);
				type = "1";
				subType = fee > 0 ? "2" : "7";
				des = lane.lane_name + " " + s.plate + (fee > 0 ? " 出场需缴费" + fee + "元" : " 出场请确认");
			}
			List<CompletableFuture<DataProtocol>> futures = new ArrayList<>();
			for (CloudPushEndpoint c : targets(parkId)) {
				Map<String, Object> m = state.eventMessage(s, type, subType, des, null);
				m.put("tip_method", state.tipMethod(c.session.account, s));
				futures.add(c.request("parkingSeatCloudMessage.eventMessage",
						CloudState.map("messageList", Collections.singletonList(m))));
			}
			if (futures.isEmpty()) {
				return new PushReply(s.eventId, "NO_SEAT", "没有在线的坐席");
			}
			return await(s.eventId, futures, 15000);
		}

		/** Tells every seat of the lot that a pass event ended, without waiting. */
		void pushEventAsync(CloudState.ConfirmSession s, Map<String, Object> message) {
			for (CloudPushEndpoint c : targets(s.lot.park_id)) {
				c.request("parkingSeatCloudMessage.eventMessage", CloudState.map("messageList", Collections.singletonList(message)));
			}
		}
	}
}
