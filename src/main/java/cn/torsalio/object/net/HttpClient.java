/*
 * Runs blocking HttpURLConnection POST and GET requests on a shared fixed thread pool and hands
 * each outcome back through a Handler. Every request sends the stored access token as a header,
 * reads the whole body on HTTP 200 and posts callback.onSuccess(body); any other status or any
 * exception posts onSuccess(null), so null is the only failure signal callers see. The handler is
 * created when the class loads, so callbacks run on the looper of whichever thread first touched
 * HttpClient, and that thread needs a Looper.
 */
package cn.torsalio.object.net;

import android.content.Context;
import android.os.Handler;

import cn.torsalio.object.common.SessionStore;
import cn.torsalio.object.util.HttpLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {

    /**
     * Read once when the executor is built during class loading; changing it later does not resize
     * the pool.
     */
    public static int threadCount = 8;
    private static ExecutorService executor = Executors.newFixedThreadPool(threadCount);
    /**
     * Timeouts are in milliseconds and apply separately, up to 5 s to connect and up to 5 s per
     * blocking read, so a slow reply can take well over 10 s in total.
     */
    private static int readTimeout = 5000;
    private static int connectTimeout =  5000;
    /**
     * new Handler() binds to the current thread's Looper at class initialisation and throws if
     * that thread has none.
     */
    private static Handler handler = new Handler();
    public static void post(final Context mContext, String url, final String sendData, final ResponseCallback callback) {
        // Only spaces are percent-encoded, e.g. "a b" becomes "a%20b"; other characters pass
        // through unchanged.
        final String reSetUrl = url.replaceAll(" ", "%20");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                URL formatedURL = null;
                try {
                    // A malformed address is only printed and the task returns, so the callback is
                    // not invoked on this path.
                    formatedURL = new URL(reSetUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }

                BufferedReader reader  = null;
                StringBuffer buf = new StringBuffer();
                BufferedOutputStream  bos = null;
                OutputStream os = null;
                try{

                    HttpURLConnection conn = (HttpURLConnection) formatedURL.openConnection();

                    conn.setReadTimeout(readTimeout);
                    conn.setConnectTimeout(connectTimeout);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Accept-Charset", "UTF-8");
                    // Header value is the stored app_token, an empty string when none has been
                    // saved.
                    conn.setRequestProperty("access_token", SessionStore.getInstance(mContext).getToken());
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);//不需要缓存
                    // Asks the server to close the connection after this exchange instead of
                    // keeping it alive.
                    conn.setRequestProperty("connection", "close");

                    // Getting the output stream opens the connection; the body is written with the
                    // platform default charset (UTF-8 on Android) before the response is
                    // requested, so the connect() below has nothing left to do.
                    os = conn.getOutputStream();
                    bos  = new BufferedOutputStream(os);
                    bos.write(sendData.getBytes());
                    bos.flush();
                    bos.close();
                    os.close();

                    conn.connect();

                    // Blocks until the status line arrives or a timeout fires, which throws into
                    // the catch below.
                    int responseCode=conn.getResponseCode();

                    // Only exactly 200 counts as success; any other code, such as 201 or 204,
                    // takes the error branch.
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        reader =new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                        String line = null;
                        // readLine drops line terminators, so a multi-line body is delivered
                        // joined with no newlines.
                        while ((line = reader.readLine()) != null) {
                            buf.append(line);
                        }
                        // Copied into a final local so the posted Runnable can capture it after
                        // this task moves on.
                        final  String result = buf.toString();
                        HttpLog.i("byPost-->"+buf.toString());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }else {
                        // The error body is read but not passed on; only the status code is
                        // logged. If getErrorStream returns null, building the reader throws and
                        // the catch below delivers null anyway.
                        reader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            buf.append(line);
                        }
                        HttpLog.i("byPost-->"+responseCode);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(null);
                            }
                        });
                    }

                }catch(Exception e){
                    HttpLog.i("byPost-->"+e.toString());
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(null);
                        }
                    });
                }finally {
                    // Runs on every path so a failure part-way through still closes the streams
                    // opened above.
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * Appends sendData unchanged to the space-encoded base url, e.g. base +
     * "/totalTime?msgId=m1&time=250"; the query is not encoded, so its values must already be
     * URL-safe.
     */
    public static void get(final Context mContext, String url, String sendData, final ResponseCallback callback) {
        final String reSetUrl = url.replaceAll(" ", "%20") + sendData;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                URL formatedURL = null;
                try {
                    formatedURL = new URL(reSetUrl);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                BufferedReader reader  = null;
                StringBuffer buf = new StringBuffer();
                try{
                    HttpURLConnection conn = (HttpURLConnection) formatedURL.openConnection();
                    conn.setReadTimeout(readTimeout);
                    conn.setConnectTimeout(connectTimeout);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Accept-Charset", "UTF-8");
                    conn.setRequestProperty("access_token", SessionStore.getInstance(mContext).getToken());
                    conn.setDoInput(true);
                    // No request body is written for GET, so output is left disabled and only the
                    // response is read.
                    conn.setUseCaches(false);//不需要缓存
                    conn.setRequestProperty("connection", "close");

                    // Status and body are then handled exactly as in post: body on 200, null
                    // otherwise.
                    conn.connect();

                    int responseCode=conn.getResponseCode();

                    if(responseCode == HttpURLConnection.HTTP_OK){
                        reader =new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            buf.append(line);
                        }
                        final String result = buf.toString();
                        HttpLog.i("byPost-->"+buf.toString());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }else {
                        reader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            buf.append(line);
                        }
                        HttpLog.i("byPost-->"+responseCode);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(null);
                            }
                        });
                    }

                }catch(Exception e){
                    HttpLog.i("byPost-->"+e.toString());
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(null);
                        }
                    });
                }finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
