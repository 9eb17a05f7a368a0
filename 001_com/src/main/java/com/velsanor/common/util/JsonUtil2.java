/*
 * Converts objects to and from JSON with one shared Gson instance, and reads single int, String,
 * Double or "list" values from a JSON object string with org.json. Failures the methods catch are
 * printed and turned into a fallback value: null, or 0 for ints.
 */
package com.velsanor.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonUtil2 {
    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static Gson gson = new Gson();

    private JsonUtil2() {

    }

    /**
     * 对象转json串
     */
    public static String toJson(Object bean) {
        if (bean == null) {
            // Serialising JsonNull gives the text "null", so a null bean yields that string rather
            // than a null reference.
            return gson.toJson(JsonNull.INSTANCE);
        }
        try {
            return gson.toJson(bean);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从json中获某个int类型的值
     */
    public static int getIntFromJson(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getInt also accepts numeric strings: {"n":"12"} gives 12. A missing key or bad JSON
            // also gives 0, so a result of 0 cannot tell a failure from a real zero.
            return jsonObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 从json中获取某个String类型的值
     */
    public static String getStringFromJson(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Android's getString coerces non-string values, so {"a":5} returns "5".
            return jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从json串中转为对象
     */
    public static <T> Object fromJsonClass(String json, Class<T> cls) {
        try {
            // The return type is Object, so callers must cast to T. Gson returns null for null
            // input.
            return gson.fromJson(json, (Type) cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从json串中转为对象
     */
    public static Object fromJsonType(String json, Type t) {
        try {
            return gson.fromJson(json, t);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从json中获取"list"字段的字符串值
     */
    public static String getJsonList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // With the coercing getString, an array under "list" comes back as its JSON text, for
            // example "[1,2]", ready for fromJsonType with a list Type.
            return jsonObject.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从json中获取某个Double类型的值
     */
    public static Double getDoubleFromJson(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
            // null means a missing key, a non-numeric value or invalid JSON.
            return null;
        }
    }
}
