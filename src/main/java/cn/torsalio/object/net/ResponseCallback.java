/*
 * Single-method result hook where a non-null string is a 200 response body and null stands for any
 * failure.
 */
package cn.torsalio.object.net;

public interface ResponseCallback {
    void onSuccess(String response);
}
