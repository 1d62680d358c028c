package cc.mirifen.erp.util.redisLock;

import cc.mirifen.erp.util.GetBean;
import cc.mirifen.erp.util.Redis;
import cc.mirifen.erp.util.redisLock.classnew.MyMethod;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Service;

/**
 * Runs a task while holding a Redis key set only if absent, with an expiry. Returns BaseJsonVo 200
 * with the task value, or 500 when the lock is not obtained or the task throws.
 */
@Service
public class ErpRedisReturnLock {

    private static final Logger log = LoggerFactory.getLogger("RedisReturnDatasLock");


    /**
     * Defaults give 30 attempts, a second apart. Returns null when the lock was not obtained or
     * the task threw.
     */
    public static <T> T myLock(String key, MyMethod<T> method) {
        return ErpRedisReturnLock.lock(key, 30L, 1L, method,true).getValue();
    }

    public static <T> BaseJsonVo<T> lock(String key, MyMethod<T> method) {
        return ErpRedisReturnLock.lock(key, 30L, 1L, method,true);
    }
    public static <T> BaseJsonVo<T> lockNoTry(String key, MyMethod<T> method) {
        return ErpRedisReturnLock.lock(key, 30L, 1L, method,false);
    }

    // 加锁执行，ifTry 为 true 时按 timeout/timewait 次数重试，否则只尝试一次
    public static <T> BaseJsonVo<T> lock(String key,Long timeout, Long timewait, MyMethod<T> method,boolean ifTry) {
        BaseJsonVo<T> t = null;
        long startTime = System.currentTimeMillis();
        key = getKeyLock( key);
        // Attempts = timeout / timewait, e.g. 30 / 1 = 30. timeout is the key's expiry and timewait
        // the pause between attempts, both in seconds, so the defaults retry for about 30 s.
        // timewait 0 throws ArithmeticException, and timeout below timewait gives zero attempts
        // and an immediate 500.
        t = GetBean.getBean(ErpRedisReturnLock.class).tryLock(key,timeout, timewait, method,ifTry ? Integer.valueOf( ""+timeout/timewait):1);
        log.info("【redis分布式锁 ，执行完毕】" + key + " 耗时 " + (System.currentTimeMillis() - startTime) + " 毫秒");
        return t;
    }
    public <T> BaseJsonVo<T> tryLock(String key, Long timeout, Long timewait, MyMethod<T> method,Integer ciShu) {
        //尝试加锁
        T t = null;
        // This caller's value in the key, so unlock never deletes a lock taken by another caller.
        String owner = UUID.randomUUID().toString();
        for (int i = 0; i < ciShu; i++) {
            boolean lock = iflock(key, timeout, owner);
            if (lock) {
                //加锁成功
                try {
                    //加锁成功之后捕获自定义方法中的所有异常，然后统一返回
                    t = method.runMethod();
                    // A task that outlasts the expiry loses the lock to the next caller, and its
                    // unlock then leaves that caller's key alone.
                    unlock(key, owner);
                    return new BaseJsonVo<>(200, "执行成功", t);
                } catch (Throwable e) {
                    //释放锁
                    unlock(key, owner);
                    log.error("{}异常:{}",key,e);
                    return new BaseJsonVo<>(500, key+ "业务逻辑处理异常", t);
                }
            } else {
                // No sleep after the last attempt.
                if (!(ciShu-1 == i)) {
                    sleep(timewait);//休眠
                }
            }
        }
        log.info("{}重试超过:{}次 ",key,ciShu);
        return new BaseJsonVo<>(500, key+"重试超过:"+ciShu+"次", t);
    }

    /**
     * 睡眠
     *
     * @param timewait
     */
    private void sleep(Long timewait) {
        try {
            TimeUnit.SECONDS.sleep(timewait);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the key only while it still holds the given value, in one step on the Redis side.
     */
    private static final DefaultRedisScript<Long> UNLOCK = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    /**
     * 释放锁
     *
     * @param key
     */
    private static void unlock(String key, String owner) {
        Redis.redis().execute(UNLOCK, Collections.singletonList(key), owner);
    }


    /**
     * Lock keys are "TASK_LOCK|" + id, e.g. id 42 gives "TASK_LOCK|42".
     */
    protected static String getKeyLock(String id) {
        return RedisStaticKey.TASK_LOCK + "|" + id;
    }


    private boolean iflock(String lockName, Long timeout, String owner) {
        return Redis.redis().opsForValue().setIfAbsent(lockName, owner, timeout, TimeUnit.SECONDS);
    }

}
