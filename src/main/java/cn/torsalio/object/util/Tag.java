/*
 * RECEIVER is the broadcast action of the reAuth intent in the tests.
 */
package cn.torsalio.object.util;

public class Tag {
    public static final String RECEIVER = "cn.torsalio.object.RECEIVER";
    public static final String VERSION = "1.0";
}
