/*
 * Status handed to the listener, fixed once built: a code, its message, and the msgId, which is
 * null when ErrorMsgUtil.getErrorMsg(code, message) builds it.
 */
package cn.torsalio.object.model;

public class ErrorMsg {
    private int code;
    private String message;
    private String msgId;

    public ErrorMsg(int code, String message, String msgId) {
        this.code = code;
        this.message = message;
        this.msgId = msgId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgId() {
        return msgId;
    }
}
