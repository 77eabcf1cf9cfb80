/*
 * Shared Gson instance for turning JSON text into objects and objects into JSON.
 */
package com.garvoza.client.lib.http;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
