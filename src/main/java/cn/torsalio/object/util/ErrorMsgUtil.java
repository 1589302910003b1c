/*
 * Builds every ErrorMsg the listener gets: fixed codes with fixed messages, a success carrying the
 * request's msgId, or a service result's own code and message.
 */
package cn.torsalio.object.util;

import cn.torsalio.object.model.ErrorCode;
import cn.torsalio.object.model.ErrorMsg;
import cn.torsalio.object.model.ResultData;

public class ErrorMsgUtil {
    public static ErrorMsg getErrorMsg(int code, String message) {
        return new ErrorMsg(code, message, null);
    }

    public static ErrorMsg getErrorMsg(ResultData result, String msgId) {
        // resCode must be decimal text: "2001" gives 2001, while null or other text makes parseInt
        // throw NumberFormatException.
        return new ErrorMsg(Integer.parseInt(result.getResCode()), result.getResMsg(), msgId);
    }

    public static ErrorMsg getSuccessMsg(String msgId) {
        return new ErrorMsg(ErrorCode.SUCCESS, "识别成功", msgId);
    }

    public static ErrorMsg getAuthError() {
        return getErrorMsg(ErrorCode.AUTH_ERROR, "未授权，请先登录");
    }

    public static ErrorMsg getFailureMsg() {
        return getErrorMsg(ErrorCode.FAILURE, "请求失败");
    }

    public static ErrorMsg getHttpError() {
        return getErrorMsg(ErrorCode.HTTP_ERROR, "网络请求失败");
    }
}
