package com.evrovex.android.common;

import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * 密码查找器
 *
 */
public interface PasswordAuthenticationFinder {

	/**
	 * 查找密码
	 * @param host
	 * @param addr
	 * @param port
	 * @param protocol
	 * @param prompt
	 * @param scheme
	 * @param url
	 * @param reqType
	 * @return
	 */
    PasswordAuthentication find(String host, InetAddress addr, int port, String protocol, String prompt, String scheme, URL url, String reqType);

}
