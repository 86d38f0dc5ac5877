/*
 * Checks whether a Context still belongs to a live Activity before an image request uses it.
 */
package com.xy.kalaichefu.picture;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 描述：工具类
 */
public class ImageLoaderUtils {

    /**
     *判断context是否已经销毁
     */
    public static boolean assertValidRequest(Context context) {
        // A finishing or destroyed Activity returns false.
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            // Unwraps only one level of ContextWrapper; deeper nesting falls through to true.
            if (contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) contextWrapper.getBaseContext();
                return !isDestroy(activity);
            }
        }
        // Application and other non-Activity contexts are always treated as valid.
        return true;
    }

    /**
     * 判断activity是否已经销毁
     */
    private static boolean isDestroy(Activity activity) {
        // A null Activity counts as destroyed.
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }
}
