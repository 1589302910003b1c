/*
 * One entry of the reply's t_data array; resCode is numeric text that ErrorMsgUtil parses.
 */
package cn.torsalio.object.model;

public class ResultData {
    private String resCode;
    private String resMsg;
    private String data;

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public String getData() {
        return data;
    }
}
