/*
 * Reply envelope with no setters, so only reflection such as JSONHelper.parseObject fills it; a
 * String field like t_data takes a JSON array as its text.
 */
package cn.torsalio.object.model;

public class DataModel {
    private String t_result_code;
    private String t_data;
    private ServiceParameter t_service_parameter;

    public String getT_result_code() {
        return t_result_code;
    }

    public String getT_data() {
        return t_data;
    }

    public ServiceParameter getT_service_parameter() {
        return t_service_parameter;
    }

    public static class ServiceParameter {
        private String t_msg_id;

        public String getT_msg_id() {
            return t_msg_id;
        }
    }
}
