/*
 * Converts dip to pixels, adding 0.5 before the int cast so the result rounds. For example, 3 dip
 * at density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package com.evrovex.android.common;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

}
