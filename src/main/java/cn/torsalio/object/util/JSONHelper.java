/*
 * Maps a JSON object onto a new instance of a class by reflection, recursing into nested objects.
 */
package cn.torsalio.object.util;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class JSONHelper {
    public static <T> T parseObject(String json, Class<T> clazz) throws Exception {
        return parseObject(new JSONObject(json), clazz);
    }

    /** fills the fields of clazz named as the keys of json: a String field takes any value as its JSON text, another field a nested object */
    public static <T> T parseObject(JSONObject json, Class<T> clazz) throws Exception {
        // Needs a no-argument constructor, private allowed; without one, getDeclaredConstructor
        // throws NoSuchMethodException.
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        T object = constructor.newInstance();
        // Only fields declared by clazz itself are visited; JSON keys without a field, such as
        // t_result_msg in a reply, are ignored.
        for (Field field : clazz.getDeclaredFields()) {
            Object value = json.opt(field.getName());
            // A missing key or JSON null leaves the field at its default.
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == String.class) {
                // Numbers become their text and arrays their JSON text, so 2001 gives "2001".
                field.set(object, value.toString());
            } else if (value instanceof JSONObject) {
                // The field's declared type drives the nested parse, so it too needs a no-argument
                // constructor.
                field.set(object, parseObject((JSONObject) value, type));
            }
        }
        return object;
    }
}
