/*
 * Subclasses TXCloudVideoView without adding behaviour; each constructor passes its arguments
 * unchanged to the matching superclass constructor.
 */
package com.evrovex.android.mobile.seat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class UICallVideoView extends TXCloudVideoView {

    public UICallVideoView(Context context) {
        super(context);
    }

    public UICallVideoView(SurfaceView surfaceView) {
        super(surfaceView);
    }

    public UICallVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICallVideoView(Context context, AttributeSet attrs, SurfaceView surfaceView) {
        super(context, attrs, surfaceView);
    }
}
