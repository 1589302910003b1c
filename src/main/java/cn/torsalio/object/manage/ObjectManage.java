/*
 * Sends a bitmap for object detection and converts the reply into ObjectInfo items for a listener.
 * A request first checks for a stored application id, a non-null bitmap and a size limit, then
 * scales the image to 416x416, Base64-encodes it, adds optional detection options, wraps
 * everything with RequestParams and posts the JSON through RequestSender. The reply is checked at
 * two levels, envelope code then first result entry, and every outcome is reported through one
 * listener call. mContext is static and set by newInstance, so newInstance must run before any
 * request.
 */
package cn.torsalio.object.manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import cn.torsalio.object.common.ApiConfig;
import cn.torsalio.object.common.ReAuthBroadcast;
import cn.torsalio.object.common.RequestParams;
import cn.torsalio.object.common.SessionStore;
import cn.torsalio.object.net.RequestSender;
import cn.torsalio.object.net.ResponseCallback;
import cn.torsalio.object.imp.ObjectCheckListener;
import cn.torsalio.object.model.DataModel;
import cn.torsalio.object.model.ErrorCode;
import cn.torsalio.object.model.ObjectInfo;
import cn.torsalio.object.model.ResultData;
import cn.torsalio.object.util.BitmapUtil;
import cn.torsalio.object.util.ErrorMsgUtil;
import cn.torsalio.object.util.JSONHelper;
import cn.torsalio.object.util.json.JsonEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectManage {
    /**
     * Shared by all instances; each newInstance call replaces it for every existing instance too.
     */
    private static Context mContext;


    private ObjectManage() {

    }

    public static ObjectManage newInstance(@NonNull Context mContext) {
        ObjectManage.mContext = mContext;
        return new ObjectManage();
    }

    /**
     * 抓拍物体区域
     */
    public void getObjectRegion(@NonNull Bitmap bitmap, ObjectCheckListener listener) {
        // Passing null classes and -1 for both numbers means no option is added, so "check" is
        // sent as an empty map.
        getObjectRegion(bitmap, null, -1, -1, listener);
    }

    /**
     * 抓拍物体区域
     */
    public void getObjectRegion(@NonNull Bitmap bitmap, int topNum, float threshold, ObjectCheckListener listener) {

        getObjectRegion(bitmap, null, topNum, threshold, listener);
    }

    /**
     * 抓拍物体区域
     */
    public void getObjectRegion(@NonNull Bitmap bitmap, List<String> classes, int topNum, float threshold, ObjectCheckListener listener) {
        // Taken before validation and encoding, so the reported total time covers scaling,
        // encoding, network and parsing.
        final long start_time = System.currentTimeMillis();
        String applicationId = SessionStore.getInstance(mContext).getAppId();

        // An empty id means the app has not been authorised; the failure is reported synchronously
        // and nothing is sent.
        if (applicationId.equals("")) {
            if (listener != null) {
                listener.onObjectCheck(null, ErrorMsgUtil.getAuthError());
            }
            return;
        }

        // @NonNull is only an annotation, so a null bitmap can still arrive and is rejected here.
        if(bitmap == null){

            if (listener != null) {
                listener.onObjectCheck(null, ErrorMsgUtil.getErrorMsg(ErrorCode.NOT_PARAMS, "图片参数不能为空"));
            }
            return;
        }

        Bitmap pic_bitmap = bitmap;
        double size = BitmapUtil.getPicSize(pic_bitmap) / 1024;
        // The limit is 512 * 3 = 1536 in the units of getPicSize divided by 1024; anything larger
        // is rejected before any scaling.
        if (size > 512 * 3) {
            if (listener != null) {
                listener.onObjectCheck(null, ErrorMsgUtil.getErrorMsg(ErrorCode.LARGE_SIZE, "图片样本过大"));
            }
            return;
        }

        List<Map<String, Object>> file = new ArrayList<>();
        Map<String, Object> pic = new HashMap<>();
        int width = pic_bitmap.getWidth();
        int height = pic_bitmap.getHeight();
        // Independent x and y factors force the output to exactly 416x416 regardless of aspect
        // ratio, e.g. 832x624 uses 0.5 and about 0.667.
        float sw = 416f / width;
        float sh = 416f / height;
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);
        // The last argument enables filtering, so the downscaled pixels are smoothed rather than
        // sampled.
        pic_bitmap = Bitmap.createBitmap(pic_bitmap, 0, 0, width, height, matrix, true);
        pic.put("imageStr", BitmapUtil.bitmapToBase64(pic_bitmap));
        pic.put("fileName", "android.jpg");
        pic.put("projectName", "ObjectProject");
        pic.put("tableName", "ObjectTable");
        pic.put("sourceId", "ObjectSource");
        pic.put("type", "object");
        file.add(pic);

        Map<String, Object> form = new HashMap<>();

        form.put("file", file);
        Map<String, Object> option = new HashMap<>();
        // Options are only sent when meaningful: an empty class list, topNum of 0 or below, and a
        // negative threshold are all left out so the service uses its own defaults.
        if(classes != null && classes.size() > 0) {
            option.put("classes", classes);
        }

        if(topNum > 0) {
            option.put("top_num", topNum);
        }

        if(threshold >= 0) {
            option.put("threshold", threshold);
        }

        form.put("check", option);



        // The file list and options become t_service_parameter inside the common envelope.
        HashMap<String, Object> postData = RequestParams.buildParams(mContext, applicationId, form);

        String json = new JsonEncoder(postData).toString();

        // The callback runs on HttpClient's handler thread; a null string means HTTP failure.
        RequestSender.post(mContext, ApiConfig.url, json, new ResponseCallback() {
            @Override
            public void onSuccess(String str) {
                if (str != null) {
                    try {
                        DataModel baseModel = JSONHelper.parseObject(str, DataModel.class);
                        // "0" means the envelope was accepted; the detection result itself is
                        // checked separately below.
                        if (baseModel.getT_result_code().equals("0")) {
                            // t_data is parsed as a JSON array and only its first element is used;
                            // an empty array throws and is reported with code 1900.
                            ResultData result = JSONHelper.parseObject(new JSONArray(baseModel.getT_data()).getJSONObject(0), ResultData.class);


                            if (result.getResCode().equals("0")) {

                                // Elapsed milliseconds since start_time, reported with the message
                                // id echoed in the reply; the report's own response is ignored.
                                long all_time = System.currentTimeMillis() - start_time;

                                RequestSender.postTotalTime(mContext, baseModel.getT_service_parameter().getT_msg_id(), all_time, new ResponseCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                    }
                                });


                                // Every entry must contain all seven keys; one missing key throws,
                                // the partial list is dropped and the caller gets the 1900 error
                                // instead.
                                JSONArray d = new JSONArray(result.getData());
                                List<ObjectInfo> objectList = new ArrayList<>();
                                for (int i = 0; i < d.length(); i++) {
                                    JSONObject objectInfo = d.getJSONObject(i);
                                    ObjectInfo object = new ObjectInfo();
                                    object.setPro(objectInfo.getString("pro"));
                                    object.setAlias(objectInfo.getString("alias"));
                                    object.setX(objectInfo.getDouble("x"));
                                    object.setY(objectInfo.getDouble("y"));
                                    object.setWidth(objectInfo.getDouble("width"));
                                    object.setHeight(objectInfo.getDouble("height"));
                                    object.setCate(objectInfo.getString("cate"));
                                    objectList.add(object);
                                }
                                if (listener != null) {
                                    listener.onObjectCheck(objectList, ErrorMsgUtil.getSuccessMsg(baseModel.getT_service_parameter().getT_msg_id()));
                                }
                            } else {
                                listener.onObjectCheck(null, ErrorMsgUtil.getErrorMsg(result, baseModel.getT_service_parameter().getT_msg_id()));
                            }

                        } else if (baseModel.getT_result_code().equals("100")) {

                            ReAuthBroadcast.sendReAuth(mContext);

                            if (listener != null) {
                                listener.onObjectCheck(null, ErrorMsgUtil.getFailureMsg());
                            }

                        } else {

                            if (listener != null) {
                                listener.onObjectCheck(null, ErrorMsgUtil.getFailureMsg());
                            }
                        }


                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onObjectCheck(null, ErrorMsgUtil.getErrorMsg(1900, e.toString()));
                        }

                        e.printStackTrace();
                    }

                } else {
                    if (listener != null) {
                        listener.onObjectCheck(null, ErrorMsgUtil.getHttpError());
                    }
                }

            }
        });
    }
}
