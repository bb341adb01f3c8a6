/*
 * Pass-through CryptoFactory kept as one shared instance: decrypt and encrypt return the very
 * buffer passed in, unchanged and with its position untouched.
 */
package com.evrovex.android.common.crypto;

import java.nio.ByteBuffer;

public class PlainCryptoFactory implements CryptoFactory {

	private static final PlainCryptoFactory instance = new PlainCryptoFactory();

	public static PlainCryptoFactory getInstance() {
		return instance;
	}

	private PlainCryptoFactory() {
	}

	@Override
	public ByteBuffer decrypt(ByteBuffer buffer) throws Exception {
		return buffer;
	}

	@Override
	public ByteBuffer encrypt(ByteBuffer buffer) throws Exception {
		return buffer;
	}

}
