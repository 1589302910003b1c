/*
 * Holds the single mutable base address that every detection request and timing report is sent to.
 */
package cn.torsalio.object.common;

public class ApiConfig {
    public static String url = "http://dev.platform.example:8082/platform-api/service";
}
