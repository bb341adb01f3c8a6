/*
 * Callback that the closing context invokes, passing itself.
 */
package com.evrovex.android.common;

public interface EnvContextCloseListener {
	void onEnvContextClosed(EnvContext envContext);
}
