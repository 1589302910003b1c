/*
 * Turns a map into JSON text on each toString call; the map is kept, not copied, so later changes
 * to it show.
 */
package cn.torsalio.object.util.json;

import org.json.JSONObject;

import java.util.Map;

public class JsonEncoder {
    private final Map<String, ?> map;

    public JsonEncoder(Map<String, ?> map) {
        this.map = map;
    }

    /** the map as JSON text; nested maps, lists and arrays included */
    @Override
    public String toString() {
        return new JSONObject(map).toString();
    }
}
