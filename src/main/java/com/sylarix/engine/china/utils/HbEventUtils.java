/*
 * Only the runtime class's own declared fields are read, so inherited fields are left out; static
 * and synthetic ones, such as an inner class's outer reference, are skipped.
 */
package com.sylarix.engine.china.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Turns an event builder into its tracking payload: every instance field under its own name.
 */
public class HbEventUtils {
    public static JSONObject convertClassToJSONObject(Object object) {
        JSONObject json = new JSONObject();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
            try {
                field.setAccessible(true);
                Object value = field.get(object);
                // JSONObject.NULL keeps the key present, since put with null removes it.
                json.put(field.getName(), value == null ? JSONObject.NULL : value);
            } catch (Exception e) {
                Log.e("HbEventUtils", "field " + field.getName() + " : " + e.getMessage());
            }
        }
        return json;
    }
}
