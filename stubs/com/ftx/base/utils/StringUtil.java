// Stand-in for the ftx base library's StringUtil, written from this app's calls.
package com.ftx.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtil {
    // "yyyy-MM-dd HH:mm:ss" -> 毫秒，解析失败返回 0
    public static long dateToTimestamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
