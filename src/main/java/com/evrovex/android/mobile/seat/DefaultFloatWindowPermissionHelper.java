package com.evrovex.android.mobile.seat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evrovex.android.mobile.seat.service.FloatWindowPermissionHelper;

/**
 * 悬浮窗权限: the system overlay permission, granted by default before Android 6.0. The request
 * opens the system settings page for this app.
 */
public class DefaultFloatWindowPermissionHelper implements FloatWindowPermissionHelper {

    @Override
    public boolean hasFloatWindowPermission(Context os) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(os);
    }

    @Override
    public void requestFloatPermission(Context os) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + os.getPackageName()));
        // The caller passes the application context, so the page starts in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        os.startActivity(intent);
    }
}
