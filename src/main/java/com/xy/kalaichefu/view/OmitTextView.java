/*
 * TextView that always reports focus so its marquee keeps scrolling. It can change the marquee
 * speed by reflection on TextView's private marquee object.
 */
package com.xy.kalaichefu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

public class OmitTextView extends AppCompatTextView {
    public OmitTextView(Context context) {
        super(context);
    }

    public OmitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OmitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView runs a marquee only while focused or selected. Reporting true keeps it scrolling
     * without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * 设置跑马灯速度
     *
     * @param speed 跑马灯速度值(每秒像素数)
     */
    public void setMarqueeSpeed(float speed) {
        // Reads TextView's private mMarquee field, so this depends on the platform's internal
        // field names. A missing class or field is logged, not thrown.
        try {
            //反射到跑马灯控件的Marquee类
            Field mMarquee = Class.forName("android.widget.TextView").getDeclaredField("mMarquee");
            mMarquee.setAccessible(true);
            //获取Marquee类对象
            Object o = mMarquee.get(this);
            // The marquee object exists only after scrolling has started, so calls made earlier do
            // nothing.
            if (null == o) {
                return;
            }
            //反射到type内部类Marquee
            Class<?> type = o.getClass();

            //遍历Marquee类所有申明属性(仅供学习)
            Field[] fields = type.getDeclaredFields();
            // Logs every field name of the marquee class; this has no effect on the speed.
            for (Field f : fields) {
                Log.i("SpanTextView", f.getName());
            }

            Field mPixelsPerSecond = type.getDeclaredField("mPixelsPerSecond");
            mPixelsPerSecond.setAccessible(true);
            //拿到常速度值确认有拿到Marquee类对象(用于反射设置速度回去)
            float pixelsPerSecond = ((Float) mPixelsPerSecond.get(o)).floatValue();
            // The new speed is in pixels per second and takes effect on the running marquee.
            mPixelsPerSecond.set(o, speed);
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            Log.e("SpanTextView", "setMarqueeSpeed: 设置跑马灯速度失败", e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
