/*
 * Writes info-level logcat lines under the tag HttpLog.
 */
package cn.torsalio.object.util;

import android.util.Log;

public class HttpLog {
    public static void i(String msg) {
        Log.i("HttpLog", msg);
    }
}
