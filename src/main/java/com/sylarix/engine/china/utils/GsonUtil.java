/*
 * One shared Gson serves all calls; the two readers log and swallow runtime parse errors, so null
 * means bad input or a JSON null, while BeanToJson lets its errors through.
 */
package com.sylarix.engine.china.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to beans and back; text that does not parse gives null.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            Log.e("GsonUtil", "GsonToBean : " + e.getMessage());
            return null;
        }
    }

    /**
     * Takes a Type, such as TypeToken's getType(), for generic targets that a Class cannot
     * express.
     */
    public static <T> T GsonToBeanType(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            Log.e("GsonUtil", "GsonToBeanType : " + e.getMessage());
            return null;
        }
    }

    public static String BeanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
