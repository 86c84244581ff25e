/*
 * JSON helpers that share one Gson instance.
 */
package com.syvero.toon.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonConversionUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        // The List<T> type token makes Gson build elements of class T rather than generic maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
