/*
 * Builds random strings by drawing each character from 62 digits and letters using SecureRandom. A
 * shared default instance is available.
 */
package com.evrovex.android.common;

import java.security.SecureRandom;

/**
 * 随机字符串(数字与大小写字母)
 */
public class RandomStringGenerator {

	private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private static final RandomStringGenerator defaultInstance = new RandomStringGenerator();

	private final SecureRandom random = new SecureRandom();

	public static RandomStringGenerator getDefaultInstance() {
		return defaultInstance;
	}

	public String getNewString(int length) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			// nextInt(62) gives indexes 0 to 61, which covers the whole alphabet. A length of 0
			// gives an empty string, and a negative length throws.
			chars[i] = CHARS[random.nextInt(CHARS.length)];
		}
		return new String(chars);
	}

}
