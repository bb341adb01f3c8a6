/*
 * Builds up a CRC32 checksum over byte ranges, one update at a time.
 */
package com.evrovex.android.common;

import java.util.zip.CRC32;

/**
 * CRC32 校验值
 */
public class CRC {

	private final CRC32 crc32 = new CRC32();

	public void update(byte[] buffer, int offset, int length) {
		crc32.update(buffer, offset, length);
	}

	public int getDigest() {
		// The unsigned 32-bit value is cast from long, so any result of 2^31 or more comes out
		// negative.
		return (int) crc32.getValue();
	}

}
