// Plain stand-in for the video SDK's date helper (com.qihoo.livecloud.tools.DateUtil).
package com.qihoo.livecloud.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String getStringByFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
