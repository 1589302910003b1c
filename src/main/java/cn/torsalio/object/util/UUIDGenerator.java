/*
 * Random hex identifiers: count 2 gives 64 characters, and count 0 or less gives an empty string.
 */
package cn.torsalio.object.util;

import java.util.UUID;

public class UUIDGenerator {
    /** count random UUIDs joined without dashes, 32 hex digits each */
    public static String getUUIDStr(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return sb.toString();
    }
}
