/*
 * Converts dp to whole pixels using the display density.
 */
package com.xy.kalaichefu.Util;

import android.content.Context;

/**
 * 单位换算工具类
 */
public class UnitUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // 10 dp at density 2.75: 27.5 + 0.5 = 28.0, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
