/*
 * Looks up the Spring bean named redisTemplate through GetBean on each call.
 */
package cc.mirifen.erp.util;

import org.springframework.data.redis.core.RedisTemplate;

public class Redis {
    public static RedisTemplate redis(){
        return GetBean.getBean("redisTemplate",RedisTemplate.class);
    }
}
