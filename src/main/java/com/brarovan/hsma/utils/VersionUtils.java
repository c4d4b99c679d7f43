/*
 * Reads the app's own version code from the package manager, logging both the code and the version
 * name at info level.
 */
package com.brarovan.hsma.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class VersionUtils {

    public static int getVersionCode(Context context) {
        PackageManager manager;
        PackageInfo info = null;
        int code = 0;
        manager = context.getPackageManager();
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
            String version = info.versionName;
            Log.i("tag", "versionCode:" + code);
            Log.i("tag", "versionName:" + version);
            return code;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so the result is then 0 after the stack
        // trace is printed.
        return code;
    }
}
