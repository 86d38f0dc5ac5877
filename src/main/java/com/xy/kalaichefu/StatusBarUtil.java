package com.xy.kalaichefu;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 状态栏设置: colour from a colour resource, dark or light icons.
 */
public class StatusBarUtil {

    /**
     * @param darkIcons true for dark status-bar icons (on a light bar)
     * @param colorRes  colour resource of the bar, e.g. R.color.white
     */
    public static void setStatusBarMode(Activity activity, boolean darkIcons, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
