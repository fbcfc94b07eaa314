// Stand-in for the ftx base library's DateUtil, written from this app's calls.
package com.ftx.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    // 毫秒 -> "yyyy-MM-dd HH:mm"
    public static String getDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
