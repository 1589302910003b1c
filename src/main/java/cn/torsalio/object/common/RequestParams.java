/*
 * Wraps a service-specific payload in the common request envelope the platform API expects, adding
 * fixed version, language, service and source fields plus per-call session and message ids and a
 * request time.
 */
package cn.torsalio.object.common;

import android.content.Context;

import cn.torsalio.object.util.Tag;
import cn.torsalio.object.util.TextUtil;
import cn.torsalio.object.util.UUIDGenerator;

import java.util.HashMap;

public class RequestParams {
    public static HashMap<String, Object> buildParams(Context mContext, String applicationId, Object params){
        HashMap<String, Object>  form = new HashMap<>();
        form.put("t_version_id", Tag.VERSION);
        form.put("t_language", "zh");
        // Test flag comes from the stored run_status, 0 when nothing has been saved.
        form.put("t_test_flag", SessionStore.getInstance(mContext).getRunStatus());
        form.put("t_business_id", applicationId);
        form.put("t_service_name", "ObjectModule");
        form.put("t_service_parameter", params);
        // substring(2, 34) keeps 32 characters starting at index 2, and the message id below keeps
        // 33; a shorter generated string would throw IndexOutOfBoundsException.
        form.put("t_session_id", UUIDGenerator.getUUIDStr(2).substring(2, 34));
        form.put("t_msg_id", UUIDGenerator.getUUIDStr(2).substring(2, 35));
        form.put("t_request_time", TextUtil.getNumberTime());
        form.put("t_priority", "1");
        form.put("t_package_length", "13");
        form.put("t_source", "Object-Android");

        return  form;
    }
}
