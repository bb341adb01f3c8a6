/*
 * The static field hands the view from startFloatService to onStartCommand. onStartCommand swaps
 * the shown window to match it and stops the service once nothing is shown.
 */
package com.evrovex.android.mobile.seat.backservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrovex.android.mobile.seat.ui.view.FloatCallView;

/**
 * 通话悬浮窗服务
 * <p>
 * While it runs, the FloatCallView handed to startFloatService floats as a small overlay window in
 * the top right corner, above other apps; stopping the service removes the window. It runs in the
 * main process, beside the call, and needs the overlay permission.
 */
public class FloatCallWindowService extends Service {

    /**
     * The view to show, handed over in memory.
     */
    private static FloatCallView sFloatCallView;

    private WindowManager mWindowManager;

    private View mShownView;

    /**
     * Set before startService so the start command finds the view; the same view again changes
     * nothing, and null removes the window and stops the service.
     */
    public static void startFloatService(Context context, FloatCallView floatCallView) {
        sFloatCallView = floatCallView;
        context.startService(new Intent(context, FloatCallWindowService.class));
    }

    /**
     * Clears the static reference first so the view is not held after the service ends.
     */
    public static void stopService(Context context) {
        sFloatCallView = null;
        context.stopService(new Intent(context, FloatCallWindowService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FloatCallView floatCallView = sFloatCallView;
        // Skipping the already shown view avoids adding it to the window manager twice.
        if (floatCallView != mShownView) {
            removeFloatView();
            if (floatCallView != null) {
                showFloatView(floatCallView);
            }
        }
        if (mShownView == null) {
            stopSelf();
        }
        // Not restarted after the process dies, when the static view is gone too.
        return START_NOT_STICKY;
    }

    private void showFloatView(View view) {
        // A view can have only one parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android 8.0 on; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input stays with the window behind; the translucent format keeps
        // transparent pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        mWindowManager.addView(view, params);
        mShownView = view;
    }

    private void removeFloatView() {
        // The null check means removeView is only called on a view this service added.
        if (mShownView != null) {
            mWindowManager.removeView(mShownView);
            mShownView = null;
        }
    }

    @Override
    public void onDestroy() {
        removeFloatView();
        super.onDestroy();
    }
}
