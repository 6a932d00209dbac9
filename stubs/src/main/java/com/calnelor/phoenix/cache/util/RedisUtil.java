// Stand-in for the in-house library phoenix cache: string values in Redis through Spring Data Redis
// (Jedis connection).
package com.calnelor.phoenix.cache.util;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisUtil {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    public Object get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    public void set(String key, String value, long seconds) {
        stringRedisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }
}
