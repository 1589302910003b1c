/*
 * Sends a broadcast carrying the Tag.RECEIVER action and an "action" extra of "reAuth", so a
 * registered receiver can react when the service asks for re-authorisation.
 */
package cn.torsalio.object.common;

import android.content.Context;
import android.content.Intent;

import cn.torsalio.object.util.Tag;

public class ReAuthBroadcast {
    public static void sendReAuth(Context mContext){
        Intent intent = new Intent();
        intent.setAction(Tag.RECEIVER);
        intent.putExtra("action", "reAuth");
        mContext.sendBroadcast(intent);
    }
}
