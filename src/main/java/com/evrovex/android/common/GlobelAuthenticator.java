/*
 * Installs a process-wide java.net Authenticator that passes every credential request, with its
 * host, site, port, protocol, prompt, scheme, URL and requestor type, to a supplied
 * PasswordAuthenticationFinder.
 */
package com.evrovex.android.common;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * <pre>
 * *此函数的主要功能是: 安全验证授权
 * ****************************************************************************
 * 此类用于全局设置，java.net包类 请求验证授权（ 国际化  字符串  版本）。
 * 作用：
 * 	用于在连接网络时，有些网络连接需要带用户名密码。
 * </pre>
 * 
 */
public class GlobelAuthenticator extends Authenticator {
	private PasswordAuthenticationFinder finder;

	private GlobelAuthenticator(PasswordAuthenticationFinder finder) {
		super();
		this.finder = finder;
	}

	/**
	 * 
	 * <pre>
	 *   初始化此类对象;此函数完成后，在调用java.net包的连接对象的时候（例如：URL.openStream）,将根据PasswordAuthenticationFinder对象返回的值来设置验证。
	 * 
	 *   参数:
	 *   finder :
	 * </pre>
	 * 
	 * @param finder
	 */
	public static void init(PasswordAuthenticationFinder finder) {
		GlobelAuthenticator authenticator = new GlobelAuthenticator(finder);
		// setDefault is process-wide, so each init call replaces the authenticator installed
		// before it.
		setDefault(authenticator);
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		if (finder == null) {
			return super.getPasswordAuthentication();
		}
		String type = null;
		// The requestor type is passed as its enum name, such as "PROXY" or "SERVER", or as null
		// when none is given.
		RequestorType r = getRequestorType();
		if (r != null) {
			type = r.name();
		}
		return finder.find(getRequestingHost(), getRequestingSite(),
				getRequestingPort(), getRequestingProtocol(),
				getRequestingPrompt(), getRequestingScheme(), getRequestingURL(), type);
	}
}
