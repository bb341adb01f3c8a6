package com.evrovex.android.common.crypto;

public interface TransferCrypto {

	/**
	 * 加密
	 * @param src 原文
	 */
	public abstract String encrypt(String src);

	/**
	 * 解密
	 * @param src 密文
	 */
	public abstract String decrypt(String src);

}
