/*
 * DataFrame that also exposes a string-keyed map of context objects.
 */
package com.evrovex.android.common.transfer;

import java.util.Map;

public interface ServiceRequest extends DataFrame {
	Map<String, Object> getContext();
}
