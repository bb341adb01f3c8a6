/*
 * Contract for checking and requesting floating-window permission for a given Android Context.
 */
package com.evrovex.android.mobile.seat.service;

import android.content.Context;

public interface FloatWindowPermissionHelper {

    boolean hasFloatWindowPermission(Context os);
    void requestFloatPermission(Context os);
}
