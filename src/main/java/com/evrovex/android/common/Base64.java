/*
 * Returns the basic encoder and decoder of java.util.Base64 through static getters with the same
 * names.
 */
package com.evrovex.android.common;

/**
 * Base64 编解码, 与 java.util.Base64 相同的调用方式
 */
public final class Base64 {

	private Base64() {
	}

	public static java.util.Base64.Encoder getEncoder() {
		return java.util.Base64.getEncoder();
	}

	public static java.util.Base64.Decoder getDecoder() {
		return java.util.Base64.getDecoder();
	}

}
