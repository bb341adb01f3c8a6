/*
 * Wraps one RSA key and passes decrypt and encryptToBytes to RsaUtil, which works block by block,
 * so decryption needs the input length to be a whole number of key-sized blocks.
 */
package com.evrovex.android.common.crypto;

import java.nio.ByteBuffer;
import java.security.Key;

public class RsaCrypto extends BasicCrypto {
	private Key rsaKey;

	public RsaCrypto(Key rsaKey) {
		this.rsaKey = rsaKey;
	}

	@Override
	public ByteBuffer decrypt(byte[] data, int offset, int length) {
		return RsaUtil.decrypt(data, offset, length, rsaKey);
	}

	@Override
	public byte[] encryptToBytes(byte[] data, int offset, int length) {
		return RsaUtil.encrypt(data, offset, length, rsaKey);
	}

	/**
	 * @return the rsaKey
	 */
	public Key getRsaKey() {
		return rsaKey;
	}

}
