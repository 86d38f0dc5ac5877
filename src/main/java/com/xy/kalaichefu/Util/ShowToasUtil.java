/*
 * Wraps Toast.makeText with LENGTH_SHORT and shows the toast at once.
 */
package com.xy.kalaichefu.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示toas信息工具类
 */
public class ShowToasUtil {

    //显示toas信息
    public static void showToast(Context context, String info) {
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        //显示toast信息
        toast.show();
    }

}
