package com.telnenor.request;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The memory tier of Cache, shared by every instance. Strings are held through soft references,
 * so the garbage collector may drop them when memory runs low; get then returns null.
 */
public class SoftCaches {
    private static final Map<String, SoftReference<String>> caches = Collections.synchronizedMap(new HashMap<String, SoftReference<String>>());

    public static void put(String key, String data) {
        caches.put(key, new SoftReference<>(data));
    }

    public static String get(String key) {
        SoftReference<String> data = caches.get(key);
        return data == null ? null : data.get();
    }

    public static void remove(String key) {
        caches.remove(key);
    }

    public static void removeAll() {
        caches.clear();
    }
}
