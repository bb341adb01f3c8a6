/*
 * Shows centered toasts from any thread. A call on the main thread shows at once, and calls from
 * other threads are posted to the UI thread.
 */
package com.evrovex.android.mobile.seat;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 统一Toast显示
 */
public class ToastUtil {

    public static void showShort(Context context, String text) {
        show0(context, text, false);
    }

    /**
     * The resource string is resolved on the calling thread before any hand-off to the UI thread.
     */
    public static void showShort(Context context, int resId) {
        showShort(context, context.getString(resId));
    }

    public static void showLong(Context context, String text) {
        show0(context, text, true);
    }

    private static void show0(final Context context, final String text, final boolean longShow) {
        if (AppUtil.getAppContext().isOnMainThread()) {
            show(context, text, longShow);
        } else {
            AppUtil.getAppContext().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(context, text, longShow);
                }
            });
        }
    }

    /**
     * Centers the toast with zero offsets. show0 reaches this only on the UI thread, either
     * directly or through postOnUiThread.
     */
    private static void show(Context context, String text, final boolean longShow) {
        Toast toast = Toast.makeText(context, text, longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLong(Context context, int resId) {
        showLong(context, context.getString(resId));
    }
}
