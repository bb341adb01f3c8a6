/*
 * Turns a request or response into a signed one line JSON frame and back. toSendString serializes
 * data with the project's GsonBuilder, encrypts it when a crypto object is given, then signs the
 * string fields through createSign. parse reads each field through getString, checks the required
 * fields and the signature, and only then decrypts and converts data. Both sides sign the data
 * text as it travels, so they must share the signing key and the crypto settings.
 */
package com.evrovex.android.common.transfer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.crypto.CryptoUtil;
import com.evrovex.android.common.crypto.TransferCrypto;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据协议帧：传输的请求与响应的实现；
 * <pre>
 * 发送的文本为一行JSON对象，值为空的字段为null（解析时null与缺少相同）：
 *   {"id":..,"name":..,"cmd":..,"msgId":..,"data":..,"nonce":..,"attach":..,"sign":..}
 * data：数据对象转换的JSON文本，有加解密对象时为其加密后的文本；
 * sign：CryptoUtil.MD5Encode(k1=v1&k2=v2&...&signKey=签名密钥)，
 *   k按字母排序（attach,cmd,data,id,msgId,name,nonce），只取非空值，data取发送的文本；
 * 解析时data按ReceiveClassManager中cmd对应的类转换，未注册的cmd按JSON的自然类型（Map、List、String等）转换；
 * </pre>
 */
public class DataProtocol implements DataRequest, DataResponse, ServiceRequest {

	/**
	 * Fixed alphabetical key order for the signature string; the receiver rebuilds the string in
	 * the same order, so changing this array changes every signature.
	 */
	private static final String[] SIGN_FIELDS = { "attach", "cmd", "data", "id", "msgId", "name", "nonce" };

	private String id;
	private String name;
	private String cmd;
	private String msgId;
	private Object data;
	private String sign;
	private String nonce;
	private String attach;
	/**
	 * 本地处理的上下文，不参与传输与JSON转换；
	 */
	private transient Map<String, Object> context = new HashMap<String, Object>();

	public DataProtocol() {

	}

	/**
	 * Sets sign on this instance as a side effect, so getSign afterwards returns what was sent; a
	 * null signKey signs with an empty key.
	 */
	@Override
	public String toSendString(final String signKey, final TransferCrypto crypto) {
		String dataText = null;
		if (data != null) {
			dataText = GsonBuilder.create().toJson(data);
			// Encryption happens after JSON serialization, and the encrypted text is what gets
			// signed.
			if (crypto != null) {
				dataText = crypto.encrypt(dataText);
			}
		}
		JsonObject frame = new JsonObject();
		frame.addProperty("id", id);
		frame.addProperty("name", name);
		frame.addProperty("cmd", cmd);
		frame.addProperty("msgId", msgId);
		frame.addProperty("data", dataText);
		frame.addProperty("nonce", nonce);
		frame.addProperty("attach", attach);
		// The sign is computed before the sign field is added, so it never covers itself; for id
		// a, name n, cmd c, msgId m and key k the signed text is
		// cmd=c&id=a&msgId=m&name=n&signKey=k.
		this.sign = createSign(frame, signKey);
		frame.addProperty("sign", sign);
		return frame.toString();
	}

	/**
	 * 解析接收的字符串；
	 * @param text 接收的字符串；
	 * @param signKey 签名的密钥；
	 * @param crypto 加解密对象，为空时data不解密；
	 * @param receiveClassManager 接收数据的类管理器，可为空；
	 * @return 解析出的数据帧；
	 * @throws ParseException 解析失败，错误码见ParseException.ERRCODE_*；
	 */
	public static DataProtocol parse(final String text, final String signKey, final TransferCrypto crypto,
			final ReceiveClassManager receiveClassManager) throws ParseException {
		JsonObject frame;
		try {
			// Any failure here, including a top level array or primitive, becomes a frame JSON
			// error.
			frame = JsonParser.parseString(text).getAsJsonObject();
		} catch (Exception e) {
			throw new ParseException(null, null, null, null, ParseException.ERRCODE_FRAME_JSON_ERROR,
					"帧不是JSON对象", text, e);
		}
		DataProtocol p = new DataProtocol();
		String dataText;
		// getString throws for an object or array value; the partly filled p still supplies the
		// ids read so far to the error.
		try {
			p.id = getString(frame, "id");
			p.name = getString(frame, "name");
			p.cmd = getString(frame, "cmd");
			p.msgId = getString(frame, "msgId");
			p.nonce = getString(frame, "nonce");
			p.attach = getString(frame, "attach");
			p.sign = getString(frame, "sign");
			dataText = getString(frame, "data");
		} catch (Exception e) {
			throw new ParseException(p.id, p.name, p.cmd, p.msgId, ParseException.ERRCODE_FIELD_ERROR,
					"字段类型错误", text, e);
		}
		if (isEmpty(p.id) || isEmpty(p.name)) {
			throw new ParseException(p.id, p.name, p.cmd, p.msgId, ParseException.ERRCODE_FIELD_ERROR,
					"缺少id或name", text);
		}
		if (isEmpty(p.cmd)) {
			throw new ParseException(p.id, p.name, p.cmd, p.msgId, ParseException.ERRCODE_CMD_EMPTY_ERROR,
					"缺少cmd", text);
		}
		if (isEmpty(p.msgId)) {
			throw new ParseException(p.id, p.name, p.cmd, p.msgId, ParseException.ERRCODE_MSGID_EMPTY_ERROR,
					"缺少msgId", text);
		}
		// Checked on the still encrypted data, so a wrong signing key is reported as a sign error
		// before decryption is tried; the hashes are compared ignoring case.
		if (isEmpty(p.sign) || !p.sign.equalsIgnoreCase(createSign(frame, signKey))) {
			throw new ParseException(p.id, p.name, p.cmd, p.msgId, ParseException.ERRCODE_SIGN_ERROR,
					"签名错误", text);
		}
		// A frame with missing or empty data is valid and keeps data null.
		if (isEmpty(dataText)) {
			return p;
		}
		if (crypto != null) {
			try {
				dataText = crypto.decrypt(dataText);
			} catch (Exception e) {
				dataText = null;
			}
			if (dataText == null) {
				throw new ParseException(p.id, p.name, p.cmd, p.msgId, ParseException.ERRCODE_DECRYPT_ERROR,
						"data解密失败", text);
			}
		}
		Class<?> dataClass = receiveClassManager == null ? null : receiveClassManager.getDataClass(p.cmd);
		if (dataClass == null) {
			dataClass = Object.class;
		}
		try {
			p.data = GsonBuilder.create().fromJson(dataText, dataClass);
		} catch (com.google.gson.JsonParseException e) {
			throw new ParseException(p.id, p.name, p.cmd, p.msgId, ParseException.ERRCODE_FIELD_ERROR,
					"data无法转换为" + dataClass.getName(), dataText, e);
		} catch (Exception e) {
			throw new ParseException(p.id, p.name, p.cmd, p.msgId, ParseException.ERRCODE_INTERNAL_ERROR,
					e.getMessage(), dataText, e);
		}
		return p;
	}

	private static String createSign(JsonObject frame, String signKey) {
		StringBuilder buff = new StringBuilder(256);
		for (String key : SIGN_FIELDS) {
			// Null and empty values are left out entirely, key included.
			String value = getString(frame, key);
			if (!isEmpty(value)) {
				buff.append(key).append('=').append(value).append('&');
			}
		}
		buff.append("signKey=").append(signKey == null ? "" : signKey);
		return CryptoUtil.MD5Encode(buff.toString());
	}

	/**
	 * Returns null for a missing or JSON null field and the text of any primitive, so a number 5
	 * gives "5" and true gives "true".
	 */
	private static String getString(JsonObject frame, String key) {
		JsonElement e = frame.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (!e.isJsonPrimitive()) {
			throw new IllegalArgumentException("field " + key + " is not a string");
		}
		return e.getAsString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	@Override
	public Map<String, Object> getContext() {
		return context;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * The caller's T is not checked, so a wrong type fails with ClassCastException where the
	 * result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getData() {
		return (T) data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

}
