/*
 * Implements a mutual-exclusion lock in Redis on the raw Jedis connection behind RedisTemplate,
 * and works with either a single Jedis node or a JedisCluster. A caller builds a key with one of
 * the key helpers and acquires it with tryGetDistributedLock, using a value unique to itself. It
 * later frees the lock with releaseDistributedLock, passing the same value. The two read methods
 * show the lock's current value and its remaining lifetime. Each method runs its command inside a
 * RedisCallback, and any exception or unrecognised connection type yields null or false instead of
 * propagating.
 */
package com.calnelor.phoenix.pim.common.util;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

/**
 * 类PimRedisUtil.java的实现描述：工具类-redis封装.
 */
@Component
public final class PimRedisUtil {

    /**
     * 日志工具.
     */
    private static Logger logger = LoggerFactory.getLogger(PimRedisUtil.class);

    /**
     * Reply of the unlock script when it deleted the key; the script returns 0 when the key is
     * absent or holds another value.
     */
    private static final Long RELEASE_SUCCESS = 1L;

    /**
     * Reply of SET when the key was written; with NX, Jedis returns null if the key already
     * exists.
     */
    private static final String LOCK_SUCCESS = "OK";

    /**
     * NX writes only if the key does not exist yet, which makes one SET an atomic acquire.
     */
    private static final String SET_IF_NOT_EXIST = "NX";

    /**
     * PX means the expiry argument is in milliseconds, so a lock whose holder never releases it
     * disappears on its own.
     */
    private static final String SET_WITH_EXPIRE_TIME = "PX";

    public static final String UNLOCK_LUA;

    static {
        // The script compares the stored value with ARGV[1] and deletes only on a match, in one
        // atomic Redis call, so a holder whose lock expired and was taken by someone else cannot
        // delete the newer holder's lock.
        StringBuilder unlockSb = new StringBuilder();
        unlockSb.append("if redis.call(\"get\",KEYS[1]) == ARGV[1] ");
        unlockSb.append("then ");
        unlockSb.append("    return redis.call(\"del\",KEYS[1]) ");
        unlockSb.append("else ");
        unlockSb.append("    return 0 ");
        unlockSb.append("end ");
        UNLOCK_LUA = unlockSb.toString();
    }

    /**
     * Raw type, so execute returns Object and each method casts the callback's result.
     */
    @Autowired
    protected RedisTemplate redisTemplate;

    /**
     * Parts are joined with no separator: invoice code "12" and number "345" give
     * "pimSyncLock12345".
     */
    public String getInvoiceLockKey(String invoiceCode, String invoiceNo) {
        return "pimSyncLock" + invoiceCode + invoiceNo;
    }

    /**
     * Same scheme with a different prefix, so bill keys and invoice keys never coincide.
     */
    public String getBillLockKey(String billNo, String accountantNo) {
        return "pimBillLock" + billNo + accountantNo;
    }

    /**
     * 获取分布式锁的值.
     *
     * @param lockKey key
     */
    public String getDistributedLockValue(final String lockKey) {
        try {
            RedisCallback<String> callback =
                    (connection) -> {
                        // The driver object's type decides which Jedis API runs the command.
                        Object nativeConnection = connection.getNativeConnection();
                        // 集群模式
                        if (nativeConnection instanceof JedisCluster) {

                            logger.info("redis集群模式获取分布式锁值，lockKey[{}]", lockKey);
                            return ((JedisCluster) nativeConnection).get(lockKey);
                        }

                        // 单机模式
                        if (nativeConnection instanceof Jedis) {
                            logger.info("redis单机模式获取分布式锁值，lockKey[{}]", lockKey);
                            return ((Jedis) nativeConnection).get(lockKey);
                        }
                        // Any other driver type yields null, the same as a missing key.
                        return null;
                    };

            // execute passes a connection to the callback and returns whatever the callback
            // returns.
            return (String) redisTemplate.execute(callback);
        } catch (Exception e) {
            logger.error("get redis distributed value occur an exception", e);
        }

        return null;
    }


    /**
     * 获取分布式锁的有效期.
     *
     * @param lockKey key
     */
    public Long getDistributedLockExpire(final String lockKey) {
        try {

            RedisCallback<Long> callback =
                    (connection) -> {
                        Object nativeConnection = connection.getNativeConnection();
                        // 集群模式
                        if (nativeConnection instanceof JedisCluster) {
                            logger.info("redis集群模式获取分布式锁有效期，lockKey[{}]", lockKey);
                            // Redis TTL is in seconds, while the lock is set with a millisecond
                            // expiry; -2 means the key is gone and -1 means it has no expiry.
                            return ((JedisCluster) nativeConnection).ttl(lockKey);
                        }

                        // 单机模式
                        if (nativeConnection instanceof Jedis) {
                            logger.info("redis单机模式获取分布式锁有效期，lockKey[{}]", lockKey);
                            return ((Jedis) nativeConnection).ttl(lockKey);
                        }
                        return null;
                    };

            return (Long) redisTemplate.execute(callback);
        } catch (Exception e) {
            logger.error("get redis distributed expire occur an exception", e);
        }

        return null;
    }


    /**
     * 尝试获取分布式锁.
     *
     * @param lockKey 锁
     * @param lockValue 请求标识
     * @param expireTime 超期时间
     * @return 是否获取成功
     */
    public boolean tryGetDistributedLock(final String lockKey, final String lockValue,
                                         final int expireTime,
                                         final int maxRetryTimes,
                                         final long retryIntervalTimeMillis) {

        // Stays false unless one SET attempt replies OK.
        boolean hasGet = false;
        try {

            RedisCallback<String> callback =
                    (connection) -> {
                        Object nativeConnection = connection.getNativeConnection();
                        // 集群模式
                        if (nativeConnection instanceof JedisCluster) {
                            logger.info("redis集群模式设置分布式锁，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                            // A single atomic SET with NX and PX; expireTime is in milliseconds,
                            // so 30000 holds the lock for 30 seconds.
                            return ((JedisCluster) nativeConnection).set(lockKey, lockValue, SET_IF_NOT_EXIST, SET_WITH_EXPIRE_TIME, expireTime);
                        }

                        // 单机模式
                        if (nativeConnection instanceof Jedis) {
                            logger.info("redis单机模式设置分布式锁，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                            return ((Jedis) nativeConnection).set(lockKey, lockValue, SET_IF_NOT_EXIST, SET_WITH_EXPIRE_TIME, expireTime);
                        }
                        // An unknown driver type makes every attempt return null, so the method
                        // ends with false.
                        return null;
                    };


            String status = null;

            // Makes at most maxRetryTimes attempts, and 0 or less means none, returning false.
            // With 3 attempts and a 100 ms interval, three failures take about 300 ms, because a
            // sleep follows every failed attempt, the last one included.
            for (int i = 0; i < maxRetryTimes; i++) {
                status = (String) redisTemplate.execute(callback);
                if (LOCK_SUCCESS.equals(status)) {
                    hasGet = true;
                    break;
                } else {
                    // A zero or negative interval retries at once without sleeping.
                    if (retryIntervalTimeMillis > 0) {
                        // An interrupt during the sleep throws InterruptedException, which the
                        // catch below logs, keeping the thread's interrupt flag. That path also
                        // returns false.
                        Thread.sleep(retryIntervalTimeMillis);
                    }
                }

                // Catches an interrupt that had no sleep to throw from, for example with a zero
                // interval, and stops with false. Only failed attempts reach this check, because a
                // success breaks out first.
                if (Thread.currentThread().isInterrupted()) {
                    return hasGet;
                }
            }

        } catch (Exception e) {
            logger.error("redis tryGetDistributedLock exception {}:{}", lockKey, lockValue, e);
            if (e instanceof InterruptedException) {
                // Catching InterruptedException clears the thread's flag, so it is set again here
                // for the calling code to see.
                Thread.currentThread().interrupt();
            }
        }
        // True only when a SET replied OK; an exception in any attempt ends the loop and gives
        // false.
        return hasGet;

    }

    /**
     * 根据Id释放分布式锁.
     *
     * @param lockKey 锁
     * @param lockValue 请求标识
     * @return 是否释放成功
     */
    public boolean releaseDistributedLock(final String lockKey, final String lockValue) {

        boolean hasRelease = false;
        try {
            RedisCallback<Long> callback =
                    (connection) -> {
                        Object nativeConnection = connection.getNativeConnection();
                        // 集群模式
                        if (nativeConnection instanceof JedisCluster) {
                            logger.info("redis集群模式释放分布式锁，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                            // Key and value go in as KEYS and ARGV, so the script text stays the
                            // same; in cluster mode the single key also decides which node runs
                            // it.
                            return (Long) ((JedisCluster) nativeConnection).eval(UNLOCK_LUA,
                                    Collections.singletonList(lockKey),
                                    Collections.singletonList(lockValue));
                        }

                        // 单机模式
                        if (nativeConnection instanceof Jedis) {
                            logger.info("redis单机模式释放分布式锁，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                            return (Long) ((Jedis) nativeConnection).eval(UNLOCK_LUA,
                                    Collections.singletonList(lockKey),
                                    Collections.singletonList(lockValue));
                        }
                        // An unknown driver type counts as nothing released.
                        return 0L;
                    };

            Long result = (Long) redisTemplate.execute(callback);
            // Any reply other than 1, null included, leaves the result false: the key was missing,
            // held another value, or had already expired.
            if (RELEASE_SUCCESS.equals(result)) {
                hasRelease = true;
            }

        } catch (Exception e) {
            logger.error("redis tryGetDistributedLock{}:{}:{}", lockKey, lockValue, e);
        }

        return hasRelease;
    }


}
