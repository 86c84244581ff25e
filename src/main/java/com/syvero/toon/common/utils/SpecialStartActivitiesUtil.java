package com.syvero.toon.common.utils;

import java.util.HashMap;
import java.util.Map;

/** Keeps one instance per class of the helpers that this app version uses. */
public class SpecialStartActivitiesUtil {
    private static final SpecialStartActivitiesUtil INSTANCE = new SpecialStartActivitiesUtil();
    private final Map<Class<?>, Object> objects = new HashMap<>();

    public static SpecialStartActivitiesUtil getInstance() {
        return INSTANCE;
    }

    /** This version's instance of the class, made on first use; null when the class cannot be made. */
    public synchronized Object getCurrentVersionObj(Class<?> type) {
        Object obj = objects.get(type);
        if (obj == null) {
            try {
                obj = type.newInstance();
                objects.put(type, obj);
            } catch (Exception e) {
                return null;
            }
        }
        return obj;
    }
}
