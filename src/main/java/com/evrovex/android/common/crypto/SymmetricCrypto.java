/*
 * Encrypts and decrypts byte ranges with one symmetric key, asking CryptoUtil for a new cipher on
 * each call with the key's own algorithm name. Checked exceptions are wrapped in RuntimeException,
 * and runtime ones pass through unchanged. The hex, compressed and byte-array outputs all call
 * encrypt and then convert the buffer it returns.
 */
package com.evrovex.android.common.crypto;

import java.nio.ByteBuffer;
import java.security.Key;

/**
 * 对称加解密
 */
public class SymmetricCrypto extends BasicCrypto {

	private Key symmetricKey;

	public SymmetricCrypto(Key symmetricKey) {
		this.symmetricKey = symmetricKey;
	}

	/* (non-Javadoc)
	 * @see com.evrovex.android.common.crypto.BasicCrypto#decrypt(byte[], int, int)
	 */
	@Override
	public ByteBuffer decrypt(byte[] input, int offset, int length) {
		try {
			return CryptoUtil.crypt(input, offset, length,
					CryptoUtil.getDecryptCipher(symmetricKey, symmetricKey.getAlgorithm()));
		} catch (Exception e) {
			// Runtime exceptions are rethrown as they are, so they are not wrapped a second time.
			if(e instanceof RuntimeException)
				throw (RuntimeException)e;
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see com.evrovex.android.common.crypto.BasicCrypto#encrypt(byte[], int, int)
	 */
	@Override
	public ByteBuffer encrypt(byte[] input, int offset, int length) {
		try {
			return CryptoUtil.crypt(input, offset, length,
					CryptoUtil.getEncryptCipher(symmetricKey, symmetricKey.getAlgorithm()));
		} catch (Exception e) {
			if(e instanceof RuntimeException)
				throw (RuntimeException)e;
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public String encryptCompress(byte[] input, int offset, int length) {
		return compress(encrypt(input, offset, length));
	}

	@Override
	public String encryptToHex(byte[] input, int offset, int length) {
		return toHex(encrypt(input, offset, length));
	}

	@Override
	public byte[] encryptToBytes(byte[] input, int offset, int length) {
		ByteBuffer byteBuffer = encrypt(input, offset, length);
		// remaining() sizes the copy from position to limit, so only the buffer's readable bytes
		// are returned.
		byte[] bytes = new byte[byteBuffer.remaining()];
		byteBuffer.get(bytes);
		return bytes;
	}

	/**
	 * @return the symmetricKey
	 */
	public Key getSymmetricKey() {
		return symmetricKey;
	}

}
