/*
 * Callbacks for a view being attached to or detached from a window.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;

public interface OnAttachedToWindowListener {
    void onAttachedToWindow(Context context);
    void onDetachedFromWindow();
}
