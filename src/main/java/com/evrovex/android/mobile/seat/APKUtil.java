/*
 * Reads this app's own version code and name from PackageManager and returns them as a key/value
 * pair. The code comes from getLongVersionCode on Android P and later, and from the widened int
 * versionCode on older releases. If the lookup throws NameNotFoundException, it is logged and the
 * pair is (-1, null).
 */
package com.evrovex.android.mobile.seat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrovex.android.common.KeyValueEntry;

public class APKUtil {

    public static KeyValueEntry<Long, String> getVersion(Context context){
        Long versionCode = -1L;
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName()
                    ,0);
            // getLongVersionCode exists only from API 28; older devices have just the int field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                versionCode = packageInfo.getLongVersionCode();
            }else{
                int versionIntValue = packageInfo.versionCode;
                versionCode = Long.valueOf(versionIntValue);
            }
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.getLog().info(e.getMessage(), e);
        }
        return new KeyValueEntry<Long, String>(versionCode, versionName);
    }

}
