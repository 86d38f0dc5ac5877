/*
 * Sizes a drawable against the screen by setting its bounds, and returns the same instance.
 */
package com.xy.kalaichefu.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class DrawableUtil {

    Context mContext;

    public DrawableUtil(Context context) {
        mContext = context;
    }

    public Drawable fitToScreen(Drawable drawable){
        //拿到屏幕当前的像素密度，当前设置宽度值*像素密度=当前分辨率下的实际宽度
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        //获取屏幕宽高和此图的实际宽度和高度
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // Intrinsic size in pixels; when both sides are below the screen's they grow by 2.5 with
        // truncation, so 101x40 becomes 252x100.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        //动态修改宽高
        if (w<w_screen&&h<h_screen){
            //放大图片
            w=(int) (w*2.5);
            h=(int) (h*2.5);
        }else if (w>w_screen||h>h_screen){
            //缩小图片，图比屏幕窄时比例为0，至少按1处理
            int ww = Math.max(1, w/w_screen);
            // The divisor is the integer width ratio: 2400x1200 on a 1080-wide screen gives 2, so
            // 1200x600. A drawable of exactly screen size matches neither branch.
            w=w/ww;
            h=h/ww;
        }

        drawable.setBounds(0,0,w,h);

        return drawable;
    }
}
