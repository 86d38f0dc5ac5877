package com.xy.kalaichefu.Util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取APP版本
 */
public class GetAppVersion {

    /**
     * Returns the app's versionName, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
