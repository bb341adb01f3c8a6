/*
 * Runs the app's cloud service proxies, made by DefaultSeatServiceContext.createCloudService,
 * against an in-process HTTP server on the loopback address that plays the cloud. serve decrypts
 * the Base64 RSA body into a field map, records its path and fields, applies the test's cloud
 * function and sends back the encrypted reply. reply, resigned and sign build replies that pass
 * the app's checks or fail just one of them. A new key pair, server and context are made before
 * each test and torn down after it.
 */
package com.evrovex.android.mobile.seat.service.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evrovex.android.common.http.DefaultHttpExecutor;
import com.evrovex.android.common.http.HttpStringContentResponse;
import com.evrovex.android.common.transfer.rpc.RPCException;
import com.evrovex.android.mobile.seat.pojo.SeatLoginUser;
import com.evrovex.android.mobile.seat.pojo.cloud.request.ParkingSeatUserConfig;
import com.evrovex.android.mobile.seat.pojo.cloud.response.AppBizResult;
import com.evrovex.android.mobile.seat.pojo.cloud.response.CloudSeatServerTime;
import com.evrovex.android.mobile.seat.service.DefaultSeatServiceContext;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.SeatTestConfig;
import com.evrovex.android.mobile.seat.service.cloud.remote.CloudSeatPubService;
import com.evrovex.android.mobile.seat.service.cloud.remote.ParkingSeatUserSettingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud HTTP API through the app's own proxies, CloudTool and executor, against a local
 * stand-in cloud that holds the RSA private key and checks and signs the envelope by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudToolTest {

	/**
	 * SeatTestConfig hands this same value to the app, so both sides sign public envelopes with
	 * it.
	 */
	private static final String PUB_SIGN_KEY = "pub-sign-key";
	private static final String USER_SIGN_KEY = "user-sign-key";
	private static final Gson GSON = new Gson();
	/**
	 * Gson type for Map<String, String>, so every envelope field is read and written as a string.
	 */
	private static final Type MAP = new TypeToken<Map<String, String>>() {}.getType();

	private KeyPair cloudKeys;
	private HttpServer server;
	private DefaultSeatServiceContext context;
	/**
	 * Filled on the server's handler thread and read on the test thread, hence the thread-safe
	 * lists; index i holds the i-th request received.
	 */
	private final List<String> paths = new CopyOnWriteArrayList<>();
	private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
	/**
	 * Written by the test thread and read by the handler thread, so volatile makes a newly set
	 * function visible there.
	 */
	private volatile Function<Map<String, String>, Map<String, String>> cloud;

	@Before
	public void startCloud() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 1024 bits gives 128-byte RSA blocks, which the block sizes 128 and 117 passed to rsa
		// depend on.
		generator.initialize(1024);
		cloudKeys = generator.generateKeyPair();
		// Port 0 lets the system pick a free port, read back from getAddress to build the host.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
		String host = InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
		context = new DefaultSeatServiceContext(RuntimeEnvironment.getApplication(),
				SeatTestConfig.create(host, PUB_SIGN_KEY, cloudKeys.getPublic()));
		SeatServiceContextUtil.setSeatServiceContext(context);
	}

	@After
	public void stopCloud() {
		// stop(0) closes the server at once, before the context made in startCloud is destroyed.
		server.stop(0);
		context.destroy();
	}

	@Test
	public void publicRequestIsSignedAndEncryptedAndAGoodReplyIsRead() {
		cloud = request -> reply(request, "0", "{\"return_code\":\"SUCCESS\",\"server_time_mills\":1700000000000}", PUB_SIGN_KEY);

		CloudSeatServerTime time = pubService().getServerTime(new HashMap<>());

		assertEquals(Long.valueOf(1700000000000L), time.getServer_time_mills());
		assertEquals("/core/api/app/parkingseat/public", paths.get(0));
		Map<String, String> request = requests.get(0);
		assertEquals("cloudSeatPubService.getServerTime", request.get("service"));
		assertEquals("parkingseat", request.get("app"));
		assertEquals("1", request.get("os"));
		assertEquals("device-1", request.get("did"));
		assertEquals("{}", request.get("data"));
		// rid must be CS, six word characters, then digits; time must be 13 digits, the length of
		// current epoch milliseconds.
		assertTrue(request.get("rid").matches("CS\\w{6}\\d+"));
		assertTrue(request.get("time").matches("\\d{13}"));
		// A public request carries no uid or token, and its sign must equal the one computed here
		// with the public sign key.
		assertFalse(request.containsKey("uid") || request.containsKey("token"));
		assertEquals(sign(request, PUB_SIGN_KEY), request.get("sign"));
	}

	@Test
	public void replyWithWrongSignIsRefused() {
		cloud = request -> {
			Map<String, String> reply = reply(request, "0", "{}", PUB_SIGN_KEY);
			// sign skips the sign field, so this recomputes over the same fields with another key
			// and only the signature check can fail.
			reply.put("sign", sign(reply, "another-key"));
			return reply;
		};
		RPCException e = assertThrows(RPCException.class, () -> pubService().getServerTime(new HashMap<>()));
		assertEquals("RPC_CHECK_SERVER_SIGN_ERROR", e.getErrorCode());
	}

	@Test
	public void replyWithWrongRidIsRefused() {
		// The rid is changed and the reply re-signed, so the signature still checks and only the
		// rid comparison fails.
		cloud = request -> resigned(reply(request, "0", "{}", PUB_SIGN_KEY), "rid", "CSabcdef1");
		RPCException e = assertThrows(RPCException.class, () -> pubService().getServerTime(new HashMap<>()));
		assertEquals("The request ID is inconsistent with the response ID", e.getMessage());
	}

	@Test
	public void replyWithWrongServiceIsRefused() {
		// Re-signed likewise, so only the service name check fails.
		cloud = request -> resigned(reply(request, "0", "{}", PUB_SIGN_KEY), "service", "cloudSeatPubService.logout.result");
		RPCException e = assertThrows(RPCException.class, () -> pubService().getServerTime(new HashMap<>()));
		assertEquals("Response service filed error", e.getMessage());
	}

	@Test
	public void code1003RefreshesTheTokenAndRetriesOnce() {
		SeatLoginUser user = new SeatLoginUser();
		user.setUser_id("u1");
		user.setLogin_state(1);
		user.setAccess_token("token-1");
		user.setRefresh_token("refresh-1");
		user.setSign_key(USER_SIGN_KEY);
		context.getSeatUserCache().updateLoginUser(user, false);
		cloud = request -> {
			// serve records each request before calling cloud, so size is 1 for the first
			// setDutyState call, 2 for the refresh request and 3 for the retry.
			switch (requests.size()) {
				case 1:
					return reply(request, "1003", null, USER_SIGN_KEY);
				case 2:
					// The refresh reply is signed with the public sign key; the retried call's
					// reply uses the user's key.
					return reply(request, "0", "{\"return_code\":\"SUCCESS\",\"access_token\":\"token-2\","
							+ "\"expire_secs\":\"7200\",\"valid_time\":\"2099-01-01 00:00:00\"}", PUB_SIGN_KEY);
				default:
					return reply(request, "0", "{\"return_code\":\"SUCCESS\"}", USER_SIGN_KEY);
			}
		};
		ParkingSeatUserSettingService service = context.createCloudService(ParkingSeatUserSettingService.class);

		AppBizResult result = service.setDutyState(new ParkingSeatUserConfig());

		assertEquals("SUCCESS", result.getReturn_code());
		// Three requests in all: the call is retried once, with token-2 taken from the refresh
		// reply.
		assertEquals(3, requests.size());
		assertEquals("/core/api/app/parkingseat/private", paths.get(0));
		assertEquals("u1", requests.get(0).get("uid"));
		assertEquals("token-1", requests.get(0).get("token"));
		assertEquals("cloudSeatPubService.refreshAccessToken", requests.get(1).get("service"));
		Map<String, String> refresh = GSON.fromJson(requests.get(1).get("data"), MAP);
		assertEquals("refresh-1", refresh.get("refresh_token"));
		assertEquals("token-1", refresh.get("old_access_token"));
		assertEquals("parkingSeatUserSettingService.setDutyState", requests.get(2).get("service"));
		assertEquals("token-2", requests.get(2).get("token"));
		assertEquals(sign(requests.get(2), USER_SIGN_KEY), requests.get(2).get("sign"));
	}

	@Test
	public void postSendsTheGivenHeaders() {
		// The longer path wins over "/" for this URL. String.valueOf turns a missing header into
		// "null", which fails the check.
		server.createContext("/headers", exchange -> {
			byte[] out = String.valueOf(exchange.getRequestHeaders().getFirst("X-Lane")).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/headers";

		HttpStringContentResponse response = DefaultHttpExecutor.getInstance().doPost(url, "{}", Collections.singletonMap("X-Lane", "L01"), 5000, 5000);

		assertEquals("L01", response.getContent());
	}

	private CloudSeatPubService pubService() {
		return context.createCloudService(CloudSeatPubService.class);
	}

	private static Map<String, String> reply(Map<String, String> request, String code, String data, String signKey) {
		Map<String, String> reply = new HashMap<>();
		reply.put("code", code);
		reply.put("time", String.valueOf(System.currentTimeMillis()));
		// Service is the request's plus .result and rid is copied, matching what the app checks.
		reply.put("service", request.get("service") + ".result");
		reply.put("rid", request.get("rid"));
		if (data != null) {
			reply.put("data", data);
		}
		reply.put("sign", sign(reply, signKey));
		return reply;
	}

	private static Map<String, String> resigned(Map<String, String> reply, String field, String value) {
		reply.put(field, value);
		reply.put("sign", sign(reply, PUB_SIGN_KEY));
		return reply;
	}

	// sorted non-empty fields but sign, "k=v&" each, then "&signKey=<key>"; lower-case hex MD5
	private static String sign(Map<String, String> fields, String signKey) {
		// Example: code=0, rid=r, empty data and sign=x give "code=0&rid=r&&signKey=k", since data
		// and sign are skipped and the loop's trailing & meets the one before signKey.
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts keys in String order, so the result does not depend on the map's iteration
		// order.
		for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
			if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("&signKey=").append(signKey);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			// %032x keeps leading zero digits, so the result is always 32 hex characters.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		// trim drops surrounding whitespace, which the Base64 decoder would reject.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		paths.add(exchange.getRequestURI().getPath());
		// Decrypts in 128-byte blocks, one per RSA ciphertext block, then reads the JSON into a
		// string map.
		Map<String, String> request = GSON.fromJson(new String(rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body), 128),
				StandardCharsets.UTF_8), MAP);
		requests.add(request);
		// Encrypts in 117-byte chunks, the PKCS#1 v1.5 limit of 128 minus 11 padding bytes; using
		// the private key means the public key given to the app opens it.
		byte[] out = Base64.getEncoder().encode(rsa(Cipher.ENCRYPT_MODE, GSON.toJson(cloud.apply(request)).getBytes(StandardCharsets.UTF_8), 117));
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	// RSA/ECB/PKCS1Padding with the cloud's private key, block by block
	private byte[] rsa(int mode, byte[] data, int block) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(mode, cloudKeys.getPrivate());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Example: 300 bytes at block 117 give chunks of 117, 117 and 66, each encrypted to
			// 128 bytes, 384 in all.
			for (int i = 0; i < data.length; i += block) {
				out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
			}
			return out.toByteArray();
		} catch (GeneralSecurityException e) {
			// Cipher failures come out as IOException, the only checked exception serve may throw.
			throw new IOException(e);
		}
	}
}
