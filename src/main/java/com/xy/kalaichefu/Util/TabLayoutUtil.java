/*
 * Resizes the tabs of a material TabLayout by reaching, through reflection, into its private
 * slidingTabIndicator strip. Every tab view in that strip then gets an equal width plus the
 * requested margins.
 */
package com.xy.kalaichefu.Util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabLayoutUtil {
    //动态改变滑动条长度
    public static void setIndicator(TabLayout tabLayout, int leftDip, int rightDip, int bottomDip){
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the runtime class itself, so on a TabLayout subclass
            // or a library without this field the method returns without change.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if(tabStrip==null){
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        // Converts dip to pixels with the system display metrics; 8 dip at density 3.0 gives 24
        // px, with fractions dropped by the cast.
        int dipLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                leftDip, Resources.getSystem().getDisplayMetrics());
        int dipRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                rightDip, Resources.getSystem().getDisplayMetrics());
        int dipBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                bottomDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among the tabs. The margins then
            // shrink each tab's area, and padding was cleared above so it adds nothing to them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = dipLeft;
            params.rightMargin = dipRight;
            params.bottomMargin = dipBottom;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
