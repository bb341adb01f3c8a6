/*
 * A single callback that CallKitImpl passes to the engine to create and show the calling view,
 * given a window-attach listener.
 */
package com.evrovex.android.mobile.seat.call;

import com.evrovex.android.mobile.seat.ui.view.OnAttachedToWindowListener;

public interface CallUIStarter {


    public void startUI(OnAttachedToWindowListener listener);
}
