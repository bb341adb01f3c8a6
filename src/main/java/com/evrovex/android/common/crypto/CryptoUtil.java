/*
 * Static helpers around the JCA. They create a Cipher set up for encryption or decryption with a
 * key and a transformation name, run a single doFinal over a byte range, and compute MD5 digests,
 * either as bytes or as lowercase hex of UTF-8 text.
 */
package com.evrovex.android.common.crypto;

import com.evrovex.android.common.BytesTool;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

/**
 * 加解密与摘要的公共方法
 */
public final class CryptoUtil {

	private CryptoUtil() {
	}

	/**
	 * 用 cipher 处理 input 的一段, 返回结果(position 为 0)
	 */
	public static ByteBuffer crypt(byte[] input, int offset, int length, Cipher cipher)
			throws GeneralSecurityException {
		// doFinal finishes the operation, so padding is applied or removed and the cipher goes
		// back to its initialised state.
		return ByteBuffer.wrap(cipher.doFinal(input, offset, length));
	}

	public static Cipher getEncryptCipher(Key key, String algorithm) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher;
	}

	public static Cipher getDecryptCipher(Key key, String algorithm) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher;
	}

	public static byte[] MD5Encode(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a MessageDigest algorithm that standard Java platforms must provide, so this
			// checked exception is rethrown as unchecked.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @return UTF-8 文本的 MD5, 小写十六进制
	 */
	public static String MD5Encode(String text) {
		return BytesTool.byteArrayToHexString(MD5Encode(text.getBytes(StandardCharsets.UTF_8)));
	}

}
