/*
 * Compares the current moment with a timestamp string in yyyy-MM-dd HH:mm:ss form.
 */
package com.xy.kalaichefu.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static int compareTo;

    public static int timeCompare(String beginTime){
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());

        // 将Date转化成String类型
        String nowTime = sdf.format(new Date());
        Date beginDate = null;
        try {
            beginDate = sdf.parse(beginTime);
            // Formatting now and parsing it back drops milliseconds, so a time in the same second
            // compares as 0.
            Date nowDate = sdf.parse(nowTime);
            // Positive when now is later and negative when earlier. On a parse failure the static
            // value from the previous call, initially 0, is returned.
            compareTo = nowDate.compareTo(beginDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return compareTo;
    }
}
