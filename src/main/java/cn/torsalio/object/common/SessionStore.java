/*
 * Reads the stored token, application id and run status from a private SharedPreferences file
 * named "Face_" plus the app package name. One process-wide instance is kept, so the Context
 * passed on the first getInstance call fixes which preferences file is used.
 */
package cn.torsalio.object.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
    private String prefix = "Face_";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static SessionStore instance = null;
    public static SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context);
        }
        return instance;
    }
    public SessionStore(Context mContext){

        // The file name depends on the package, e.g. package "com.demo" gives "Face_com.demo".
        prefix = prefix + mContext.getPackageName();
        preferences = mContext.getSharedPreferences(prefix, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getToken(){

       // Every getter returns a default ("" or 0) instead of null when the key is missing, so
       // callers can compare without null checks.
       return preferences.getString("app_token", "");
    }
    public String getAppId(){
        return preferences.getString("applicationId", "");
    }
    public int getRunStatus(){
        return preferences.getInt("run_status", 0);
    }
}
