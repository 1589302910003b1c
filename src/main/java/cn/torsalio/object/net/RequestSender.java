/*
 * Logs each outgoing request and delegates to HttpClient; postTotalTime reports how long a
 * completed detection took by issuing a GET to the service address with a totalTime query
 * appended.
 */
package cn.torsalio.object.net;

import android.content.Context;

import cn.torsalio.object.common.ApiConfig;
import cn.torsalio.object.util.HttpLog;

public class RequestSender {
    /**
     * synchronized only serialises logging and queueing; the network work runs later on
     * HttpClient's pool, so calls never wait for each other's responses.
     */
    public static synchronized void post(final Context mContext, String url, final String sendData, final ResponseCallback callback) {
        HttpLog.i("post-->"+url+sendData);
        HttpClient.post(mContext, url, sendData, callback);
    }
    public static synchronized void postTotalTime(Context mContext, String msgId, long time, final ResponseCallback callback) {
        HttpLog.i("postTime-->"+ApiConfig.url+"/totalTime?msgId="+msgId+"&time="+time);
        // time is in milliseconds as measured by the caller, e.g. msgId "m1" and 250 give
        // ApiConfig.url + "/totalTime?msgId=m1&time=250".
        HttpClient.get(mContext, ApiConfig.url, "/totalTime?msgId="+msgId+"&time="+time, callback);
    }
}
