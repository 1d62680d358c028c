/*
 * Wraps the Redis template returned by Redis.redis() to delete keys by pattern or by name, read a
 * value, and write a value with an expiry in seconds. The delete methods discard every exception.
 * set reports failure through its boolean result. get lets exceptions reach the caller.
 */
package cc.mirifen.framework.common.utils.cache;

import cc.mirifen.erp.util.Redis;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Service;

/**
 * Redis缓存工具类
 */

@Service
public class RedisCacheUtil<T> {


    /**
     * 模糊删除key
     *
     * @param pattern
     */
    public void removePattern(final String pattern) {
        try {
            Set<Serializable> keys = Redis.redis().keys(pattern);
            // Deletion runs only when the pattern matched at least one key, so an empty set is
            // never passed to delete.
            if (keys.size() > 0)
                Redis.redis().delete(keys);
        } catch (Exception ex) {
        }
    }


    /**
     * 删除指定key
     *
     * @param key
     */
    public void remove(final String key) {
        try {
            // The key is checked before it is deleted, and an error from either step is swallowed.
            if (exists(key)) {
                Redis.redis().delete(key);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * 判断缓存中是否有对应的value
     *
     * @param key
     * @return
     */
    private boolean exists(final String key) {
        return Redis.redis().hasKey(key);
    }


    /**
     * 获取对象
     *
     * @param key
     * @return
     */
    public Object get(final String key) {
        Object result = null;
        ValueOperations<Serializable, Object> operations = Redis.redis().opsForValue();
        result = operations.get(key);
        return result;
    }


    /**
     * 将对象放入缓存,默认缓存时间:60秒
     *
     * @param key
     * @param value
     * @return
     */
    public boolean set(final String key, Object value) {
        // Uses a default lifetime of 60 seconds.
        return set(key, value, 60L);
    }


    /**
     * 将对象放入缓存
     *
     * @param key
     * @param value
     * @param expireTime  过期时间:秒
     * @return
     */
    public boolean set(final String key, Object value, Long expireTime) {
        boolean result = false;
        try {
            ValueOperations<Serializable, Object> operations = Redis.redis().opsForValue();
            operations.set(key, value);
            // An expireTime of 0 keeps the key with no expiry. The value is written before the
            // expiry is set, as two separate commands.
            if (expireTime != 0) {
                Redis.redis().expire(key, expireTime, TimeUnit.SECONDS);
            }
            // The result is true only when the write, and the expire call if one was made,
            // finished without an exception.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }




}
