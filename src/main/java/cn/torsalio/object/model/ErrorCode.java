/*
 * Codes that ErrorMsgUtil puts into ErrorMsg; codes taken from a service result, such as 2001 in
 * the tests, need not be listed.
 */
package cn.torsalio.object.model;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int AUTH_ERROR = 1001;
    public static final int NOT_PARAMS = 1002;
    public static final int LARGE_SIZE = 1003;
    public static final int FAILURE = 1004;
    public static final int HTTP_ERROR = 1005;
}
