/*
 * Converts byte arrays to and from Base64 text and lowercase hex text, and turns a long into its
 * eight-byte form.
 */
package com.evrovex.android.common;

/**
 * 字节数组与文本之间的转换: compress 为 Base64 文本, hex 为十六进制文本
 */
public final class BytesTool {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private BytesTool() {
	}

	public static String compressBytes(byte[] bytes) {
		return compressBytes(bytes, 0, bytes.length);
	}

	public static String compressBytes(byte[] bytes, int offset, int length) {
		java.nio.ByteBuffer buffer = java.util.Base64.getEncoder()
				.encode(java.nio.ByteBuffer.wrap(bytes, offset, length));
		// The bytes are read from index 0 up to limit(), which covers the encoded output. Base64
		// output is pure ASCII, so US_ASCII decodes it without change.
		return new String(buffer.array(), 0, buffer.limit(), java.nio.charset.StandardCharsets.US_ASCII);
	}

	public static byte[] unCompress(String text) {
		// trim removes surrounding whitespace, such as a trailing newline, which the basic decoder
		// would reject.
		return java.util.Base64.getDecoder().decode(text.trim());
	}

	public static String byteArrayToHexString(byte[] bytes) {
		return byteArrayToHexString(bytes, 0, bytes.length);
	}

	public static String byteArrayToHexString(byte[] bytes, int offset, int length) {
		char[] chars = new char[length * 2];
		for (int i = 0; i < length; i++) {
			// Masking with 0xff maps a negative byte into 0 to 255. For example, -1 becomes 255
			// and is written as "ff".
			int b = bytes[offset + i] & 0xff;
			chars[i * 2] = HEX[b >>> 4];
			chars[i * 2 + 1] = HEX[b & 0x0f];
		}
		return new String(chars);
	}

	public static byte[] hexStringToByteArray(String hex) {
		// Each byte takes two hex digits, so "1a" gives 26. An odd last digit is ignored, and a
		// pair that is not hex makes parseInt throw.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * 高位在前的8个字节
	 */
	public static byte[] LongToBytes(long value) {
		return java.nio.ByteBuffer.allocate(8).putLong(value).array();
	}

}
