/*
 * One default Gson instance serves every conversion. Gson is thread-safe, so concurrent static
 * callers can share it.
 */
package com.obdelin.dbconfig.utils;

import com.google.gson.Gson;

public class JsonHelper {
    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static String objToJsonString(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
