/*
 * Caches BigDecimal quantities in Redis through RedisCacheUtil, each under the batch_num prefix
 * plus a caller key and written with timeOut; reads fall back to a caller-supplied map, and
 * additions apply only to cached keys.
 */
package cc.mirifen.erp.domain.batch;

import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;

import java.math.BigDecimal;
import java.util.Map;

import jakarta.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BatchRedis {
    protected String batch_num = "batch_num";
    long timeOut = 30L;
    @Resource
    protected RedisCacheUtil<BigDecimal> redisCacheUtil;

    /**
     * Returns the cached value re-parsed from its string form; on a miss, caches the map's value
     * for key and returns it.
     */
    public BigDecimal getBatch(String key, Map<String, BigDecimal> canUseQtyMap) {
        Object canUseQty = redisCacheUtil.get(this.batch_num + key);
        if (null != canUseQty) {
            return new BigDecimal(canUseQty.toString());
        }
        BigDecimal canUseQty_ = canUseQtyMap.get(key);
        redisCacheUtil.set(this.batch_num + key, canUseQty_, this.timeOut);
        return canUseQty_;
    }

    public void setBatch(String key, BigDecimal canUseQty) {
        redisCacheUtil.set(this.batch_num + key, canUseQty, this.timeOut);
    }

    /**
     * Does nothing when the key is not cached, so an addition never creates an entry.
     */
    public void setAddBatch(String key, BigDecimal addCanUseQty) {
        Object canUseQty = redisCacheUtil.get(this.batch_num + key);
        if (null != canUseQty) {
            redisCacheUtil.set(this.batch_num + key, new BigDecimal(canUseQty.toString()).add(addCanUseQty), this.timeOut);
        }
    }
}
