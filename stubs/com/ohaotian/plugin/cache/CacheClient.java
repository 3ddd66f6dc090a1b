/*
 * Stand-in for the outside cache client, which no registry serves: keeps its entries in memory,
 * with only the members the starter calls.
 */
package com.ohaotian.plugin.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheClient {

    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    public Object get(String key) {
        return entries.get(key);
    }

    public void set(String key, Object value) {
        entries.put(key, value);
    }

    public void delete(String key) {
        entries.remove(key);
    }
}
