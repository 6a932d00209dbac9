/*
 * One static cache is shared by all callers in the JVM. get returns null for a missing or expired
 * key, so a null result cannot tell an absent key from a skipped null put.
 */
package com.calnelor.phoenix.pim.common.util;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * 进程内缓存：写入30分钟后失效，最多10000条。null 值不缓存。
 */
public final class PimCacheUtil {

    private static final Cache<String, Serializable> CACHE = CacheBuilder.newBuilder()
            .maximumSize(10000).expireAfterWrite(30, TimeUnit.MINUTES).build();

    private PimCacheUtil() {
    }

    public static Object get(String key) {
        return CACHE.getIfPresent(key);
    }

    public static void put(String key, Serializable value) {
        if (value != null) {
            CACHE.put(key, value);
        }
    }
}
