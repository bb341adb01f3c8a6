/*
 * XORs each byte in a buffer's remaining range with one key byte folded from the given key bytes,
 * so encrypt and decrypt are the same in-place step and applying it twice restores the data.
 */
package com.evrovex.android.common.crypto;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SimpleCryptoFactory implements CryptoFactory {
	private byte key;

	public SimpleCryptoFactory(byte[] keyBytes) {
		byte k = 1;
		// Starts from 1 and XORs each key byte in; for example, key bytes {2, 4} give 1^2 = 3,
		// then 3^4 = 7.
		for (int i = 0; i < keyBytes.length; i++) {
			k ^= keyBytes[i];
		}
		this.key = k;
	}

	private ByteBuffer crypto(ByteBuffer bb) {
		int position = bb.position();
		int limit = bb.limit();
		byte b;
		while (bb.hasRemaining()) {
			b = bb.get();
			b = (byte) (b ^ key);
			((Buffer) bb).position(bb.position()-1);
			bb.put(b);
		}
		((Buffer) bb).position(position);
		((Buffer) bb).limit(limit);
		// The buffer is changed in place and returned with its original position and limit.
		return bb;
	}
	/* (non-Javadoc)
	 * @see com.evrovex.android.common.crypto.CryptoFactory#decrypt(java.nio.ByteBuffer)
	 */
	@Override
	public ByteBuffer decrypt(ByteBuffer input) {
		return crypto(input);
	}

	/* (non-Javadoc)
	 * @see com.evrovex.android.common.crypto.CryptoFactory#encrypt(java.nio.ByteBuffer)
	 */
	@Override
	public ByteBuffer encrypt(ByteBuffer input) {
		return crypto(input);
	}

}
