/*
 * Round-trips push frames through DataProtocol: toSendString signs a frame with a shared sign key
 * and encrypts it through a TransferCrypto, and parse checks the signature, decrypts the frame and
 * builds typed data from the ReceiveClassManager. Both crypto sides come from one RSA pair
 * generated once for the class: the seat side uses the public key and the cloud side the private
 * key. The tests send a request from the seat to the cloud and a reply back, then show that a
 * wrong sign key or an edited frame is refused with a sign error.
 */
package com.evrovex.android.common.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrovex.android.common.crypto.RsaCrypto;
import com.evrovex.android.common.crypto.RsaUtil;
import com.evrovex.android.common.crypto.TransferCrypto;

import org.junit.BeforeClass;
import org.junit.Test;

import java.security.Key;
import java.util.Map;

/**
 * 推送帧：经云端RSA加解密（同CloudSeatConnection的用法，客户端用公钥，云端用私钥）发送并解析。
 */
public class DataProtocolTest {

	/**
	 * Public-key side, used for the seat's requests and to read the cloud's replies.
	 */
	private static TransferCrypto seatCrypto;
	/**
	 * Private-key side of the same pair, used to read requests and to encrypt replies.
	 */
	private static TransferCrypto cloudCrypto;

	/** 与CloudSeatConnection.encrypt/decrypt相同的接法 */
	private static TransferCrypto transferCrypto(final Key key) {
		// Strings go out as Base64 ciphertext and come back as UTF-8 text.
		final RsaCrypto crypto = new RsaCrypto(key);
		return new TransferCrypto() {
			public String encrypt(String src) {
				return crypto.encryptToBase64(src);
			}

			public String decrypt(String src) {
				return crypto.decryptBase64ToUtf8(src);
			}
		};
	}

	@BeforeClass
	public static void keys() {
		// Generated once in @BeforeClass and shared by both tests, so each test does not generate
		// its own pair.
		Map<String, Object> keyMap = RsaUtil.generator();
		seatCrypto = transferCrypto((Key) keyMap.get(RsaUtil.KEY_RSA_PUBLICKEY));
		cloudCrypto = transferCrypto((Key) keyMap.get(RsaUtil.KEY_RSA_PRIVATEKEY));
	}

	private static DataProtocol request() {
		ResultResponseMap data = new ResultResponseMap("0", "SUCCESS");
		// 超过一个RSA分块（117字节）
		data.put("token", "0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789");
		DataProtocol p = new DataProtocol();
		p.setId("conn-1");
		p.setName("parkingseat");
		p.setCmd("parkingSeatRemoteService.heartBeat");
		p.setMsgId("heartbeat-1");
		p.setNonce("abcdefghijklmnop");
		p.setData(data);
		return p;
	}

	@Test
	public void requestAndResponseRoundTrip() throws Exception {
		ReceiveClassManager classes = new ReceiveClassManager();
		// Only the response cmd is registered. The request's data is read back as a plain map
		// below, and the reply's data as DefaultResultResponse.
		classes.addDataClass("parkingSeatRemoteService.heartBeat.response", DefaultResultResponse.class);

		String sent = request().toSendString("sign-key", seatCrypto);
		// A sent frame must not contain any newline.
		assertTrue(sent.indexOf('\n') < 0);
		DataProtocol received = DataProtocol.parse(sent, "sign-key", cloudCrypto, classes);
		assertEquals("conn-1", received.getId());
		assertEquals("parkingseat", received.getName());
		assertEquals("heartbeat-1", received.getMsgId());
		assertEquals("abcdefghijklmnop", received.getNonce());
		Map<String, Object> data = received.getData();
		assertEquals(request().<Map<String, Object>>getData().get("token"), data.get("token"));
		received.getContext().put("serviceRequest", received);

		DataProtocol reply = new DataProtocol();
		reply.setId(received.getId());
		reply.setName(received.getName());
		// Appending RESPONSE_END_STR turns "parkingSeatRemoteService.heartBeat" into
		// "parkingSeatRemoteService.heartBeat.response", the registered cmd.
		reply.setCmd(received.getCmd() + DataFrame.RESPONSE_END_STR);
		reply.setMsgId(received.getMsgId());
		reply.setNonce("ponmlkjihgfedcba");
		reply.setAttach("core/webclient/comet/reply");
		reply.setData(new DefaultResultResponse("1000", "token expired"));

		// The reply travels the other way: the private key encrypts it and the public key reads
		// it, with the same sign key.
		DataProtocol back = DataProtocol.parse(reply.toSendString("sign-key", cloudCrypto), "sign-key", seatCrypto, classes);
		assertEquals("parkingSeatRemoteService.heartBeat.response", back.getCmd());
		assertEquals("heartbeat-1", back.getMsgId());
		assertEquals("core/webclient/comet/reply", back.getAttach());
		DefaultResultResponse result = back.getData();
		assertEquals("1000", result.getResponseCode());
		assertEquals("token expired", result.getResponseMsg());
	}

	@Test
	public void wrongSignatureIsRefused() {
		String sent = request().toSendString("sign-key", seatCrypto);
		try {
			// A wrong sign key must give ERRCODE_SIGN_ERROR, and the exception still carries the
			// frame's msgId.
			DataProtocol.parse(sent, "other-key", cloudCrypto, null);
			fail();
		} catch (ParseException e) {
			assertEquals(ParseException.ERRCODE_SIGN_ERROR, e.getErrCode());
			assertEquals("heartbeat-1", e.getMsgId());
		}
		// The msgId appears in the sent text, as the inequality check confirms; after the edit the
		// signature no longer matches even with the right key.
		String tampered = sent.replace("heartbeat-1", "heartbeat-2");
		assertNotEquals(sent, tampered);
		try {
			DataProtocol.parse(tampered, "sign-key", cloudCrypto, null);
			fail();
		} catch (ParseException e) {
			assertEquals(ParseException.ERRCODE_SIGN_ERROR, e.getErrCode());
		}
	}
}
