/*
 * Runs a caller-supplied action while holding a lock kept as a Redis key. myLock prefixes the key,
 * lock makes a per-call token, and tryLock polls Redis, claims the key with setIfAbsent and then
 * sets its expiry. unlock deletes the key only if it still holds this call's token. If the lock is
 * not acquired, the action is not run and false is returned; an exception from the action is
 * logged and also yields false.
 */
package cc.mirifen.erp.util.redisLock;

import cc.mirifen.erp.util.OrderIdUtils;
import cc.mirifen.erp.util.redisLock.classnew.Method;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.stereotype.Service;

@Service
public class ErpRedisLock {

    private final static   Logger log = LoggerFactory.getLogger("RedisLock");

    /**
     * Lock expiry in milliseconds (60000); tryLock also derives its attempt bound from it:
     * 60000/1000+1 = 61.
     */
    private final static Long timeout = 1000 * 60L;

    private final static String Lock = "RedisLock";


    @Autowired
    private RedisTemplate<String,String> redisTemplate;



    public boolean myLock(String key, Method method) throws Exception {

        Boolean flag = null;

        try {

            // The prefix keeps these lock keys apart from other entries in Redis.
            flag = lock(Lock+key, method);

        }catch (Exception e){
            throw e;
        }
        return flag;
    }


    private boolean lock(String key,Method method) throws Exception {

        long startTime = System.currentTimeMillis();

        // The token is stored as the lock's value, so unlock can tell this holder's lock from one
        // taken by another caller.
        String randomStr = OrderIdUtils.getOrderNumber();

        boolean flag = tryLock(key,randomStr);

        if (flag) {
            try {

                method.runMethod();
                // Unlock runs on both the success and the exception path, so the key is freed
                // before expiry either way.
                unlock(key,randomStr);

            } catch (Exception e) {
                log.error("< 分布式锁 ("+key+")（"+flag+"）锁内运行程序异常 > {}", e);
                unlock(key,randomStr);
                return false;
            }
        }

        long endTime = System.currentTimeMillis();
        log.info("< 分布式锁 ("+key+") （"+flag+"），运行 耗时 ："+(endTime-startTime)+" 毫秒 >" );
        return flag;
    }



    /**
     *  获取锁，通过 redis setIfAbsent，key 不存在时才能设置成功，并设置过期时间后返回 true.
     */
    private boolean tryLock(String key,String randomStr) {

        try {
            // tryTimes runs from 0 to 61 inclusive, so there are at most 62 attempts, with a 1 ms
            // pause when the lock is busy.
            for(int tryTimes = 0; tryTimes <= timeout/1000+1; tryTimes++) {

                // 获取当前锁的值
                String currentValue = redisTemplate.opsForValue().get(key);

                // 锁已被占用，稍后重试
                if ( currentValue != null && !currentValue.equals("") ) {
                    TimeUnit.MILLISECONDS.sleep(1);

                } else {

                    // If another client sets the key between the get and this call, acquired is
                    // false and the loop simply tries again.
                    Boolean acquired = redisTemplate.opsForValue().setIfAbsent(key, randomStr);

                    if (acquired) {

                        boolean expireFlag = setExpire(key);

                        if(expireFlag){
                            return true;
                        }else {
                            // A key without expiry could stay locked forever, so it is released
                            // and acquisition continues.
                            unlock(key,randomStr);
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            log.error("< 分布式锁 ("+key+")  > 加锁异常, {非分布式执行，请尽快查找问题} {}", e);
            return false;
        }
    }


    private void unlock(String key,String randomStr) {
        try {
            SessionCallback sessionCallback = new SessionCallback<Boolean>() {
                public Boolean execute(RedisOperations operations) throws DataAccessException {
                    // WATCH makes exec discard the delete if the key changes after it is read,
                    // such as on expiry and reacquisition.
                    operations.watch(key);

                    String currentValue = (String) operations.opsForValue().get(key);

                    if (null != currentValue && currentValue.equals(randomStr)) {

                        operations.multi();
                        operations.opsForValue().getOperations().delete(key);
                        operations.exec();

                        return true;
                    }
                    return false;
                }
            };

            Boolean flag = (Boolean)redisTemplate.execute(sessionCallback);

            if(flag){
            }

        } catch (Exception e) {
            log.error("<  分布式锁 ("+key+")， 解锁异常 > {}", e);
        }
    }

    private boolean setExpire(String key){
        boolean expireFlag = false;
        int tryTimes = 0;
        // Up to three attempts, 1 ms apart; false makes tryLock release the key.
        while (tryTimes<3){
            expireFlag = redisTemplate.expire(key, timeout,  TimeUnit.MILLISECONDS);
            if(expireFlag){
                return expireFlag;
            }
            tryTimes ++;

            try {
                TimeUnit.MILLISECONDS.sleep(1);
            } catch (InterruptedException e) {
                log.error("<  分布式锁 异常 > {}", e);
            }

        }

        return expireFlag;
    }

}
