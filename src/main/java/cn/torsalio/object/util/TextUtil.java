/*
 * Local time as 17 digits, year down to millisecond; a fresh SimpleDateFormat per call, since it
 * isn't thread-safe.
 */
package cn.torsalio.object.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextUtil {
    public static String getNumberTime() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
