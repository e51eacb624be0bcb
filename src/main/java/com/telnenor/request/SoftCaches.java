package com.telnenor.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-memory cache of response bodies, kept for the life of the process.
 */
public class SoftCaches {

    private static final Map<String, String> caches = new HashMap<>();

    public static synchronized void put(String key, String data) {
        caches.put(key, data);
    }

    public static synchronized String get(String key) {
        return caches.get(key);
    }

    public static synchronized void remove(String key) {
        caches.remove(key);
    }

    public static synchronized void removeAll() {
        caches.clear();
    }
}
