/*
 * Holds one process-wide EnvContext; getEnvContext returns null until setEnvContext is called.
 */
package com.evrovex.android.common;

public class EnvContextUtil {
	
	private static EnvContext envContext;

	public static EnvContext getEnvContext() {
		return envContext;
	}

	public static void setEnvContext(EnvContext envContext) {
		EnvContextUtil.envContext = envContext;
	}

}
