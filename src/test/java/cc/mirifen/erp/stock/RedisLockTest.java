/*
 * Tests the Redis-backed locks and the batch quantities kept in Redis. ErpRedisReturnLock keys its
 * lock as "TASK_LOCK|" plus the name, runs the task only when it gets the lock and releases the
 * key afterwards unless another holder now owns it. ErpRedisLock keys its lock as "RedisLock" plus
 * the name and reports whether the task ran. BatchRedis keeps quantities under "batch_num" keys,
 * and the last test deletes those keys itself.
 */
package cc.mirifen.erp.stock;

import static org.junit.jupiter.api.Assertions.*;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.domain.batch.BatchRedis;
import cc.mirifen.erp.util.Redis;
import cc.mirifen.erp.util.redisLock.ErpRedisLock;
import cc.mirifen.erp.util.redisLock.ErpRedisReturnLock;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/** Redis locks and batch quantities. */
class RedisLockTest extends ErpTestBase {

    /**
     * A base-36 suffix of the current millis keeps this run's keys apart from earlier runs.
     */
    static final String K = "T5-R" + Long.toString(System.currentTimeMillis(), 36);

    @Autowired ErpRedisLock erpRedisLock;
    @Autowired RedisTemplate<String, String> stringTemplate;
    @Autowired BatchRedis batchRedis;

    @Test
    void returnLockRunsTheTaskOnceAndReleases() {
        // myLock returns the task's result. The key exists while the task runs and is gone
        // afterwards.
        assertEquals("done", ErpRedisReturnLock.myLock(K, () -> {
            assertTrue(Redis.redis().hasKey("TASK_LOCK|" + K));
            return "done";
        }));
        assertFalse(Redis.redis().hasKey("TASK_LOCK|" + K));
        // A task that throws gives a result with status 500, and the key is still released.
        var failed = ErpRedisReturnLock.lock(K, () -> { throw new IllegalStateException("x"); });
        assertEquals(500, failed.getStatus());
        assertFalse(Redis.redis().hasKey("TASK_LOCK|" + K));
        // the key expired while the task ran and another caller holds it now: its lock stays
        assertEquals("done", ErpRedisReturnLock.myLock(K, () -> {
            Redis.redis().opsForValue().set("TASK_LOCK|" + K, "other");
            return "done";
        }));
        // Release left the other holder's value in place; the test deletes it itself.
        assertEquals("other", Redis.redis().opsForValue().get("TASK_LOCK|" + K));
        Redis.redis().delete("TASK_LOCK|" + K);
    }

    @Test
    void busyReturnLockAnswers500AndTheTaskDoesNotRun() {
        AtomicInteger runs = new AtomicInteger();
        // A value stored with no expiry keeps the key busy for the whole test.
        Redis.redis().opsForValue().set("TASK_LOCK|" + K + "b", 0);
        try {
            // All three calls give up on the busy key: lock and lockNoTry answer with status 500,
            // myLock returns null, and the counter shows the task never ran.
            assertEquals(500, ErpRedisReturnLock.lock(K + "b", 2L, 1L, runs::incrementAndGet, true).getStatus());
            assertEquals(500, ErpRedisReturnLock.lockNoTry(K + "b", runs::incrementAndGet).getStatus());
            assertNull(ErpRedisReturnLock.myLock(K + "b", runs::incrementAndGet));
            assertEquals(0, runs.get());
        } finally {
            Redis.redis().delete("TASK_LOCK|" + K + "b");
        }
    }

    @Test
    void returnLockWaitsSecondsForTheHolder() {
        // The holder's key expires after 2 s, and myLock waits long enough to take the key then
        // and run the task.
        Redis.redis().opsForValue().set("TASK_LOCK|" + K + "w", "other", 2, TimeUnit.SECONDS);
        assertEquals("ran", ErpRedisReturnLock.myLock(K + "w", () -> "ran"));
    }

    @Test
    void redisLockHasOneHolderPerKey() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // myLock returns true when the task ran. The nested call on the same key inside the holder
        // returns false and leaves the counter at 1.
        assertTrue(erpRedisLock.myLock(K, () -> {
            assertEquals(1, runs.incrementAndGet());
            // busy: the method does not run and the answer says so
            assertFalse(erpRedisLock.myLock(K, runs::incrementAndGet));
        }));
        assertEquals(1, runs.get());
        // After the holder finishes, the key is gone, so the next call on K gets the lock and
        // runs.
        assertNull(stringTemplate.opsForValue().get("RedisLock" + K));
        assertTrue(erpRedisLock.myLock(K, runs::incrementAndGet));
        assertEquals(2, runs.get());
    }

    @Test
    void batchQuantitiesAreKeptInRedis() {
        batchRedis.setBatch(K, new BigDecimal(5));
        // A quantity stored under the key is returned as it is.
        assertEquals(new BigDecimal(5), batchRedis.getBatch(K, Map.of()));
        batchRedis.setAddBatch(K, new BigDecimal(2));
        // setAddBatch adds 2 to the stored 5. The stored 7 wins over the 1 in the map.
        assertEquals(new BigDecimal(7), batchRedis.getBatch(K, Map.of(K, BigDecimal.ONE)));
        // For a key with nothing stored, the map's value 9 is returned.
        assertEquals(new BigDecimal(9), batchRedis.getBatch(K + "n", Map.of(K + "n", new BigDecimal(9))));
        batchRedis.setAddBatch(K + "m", BigDecimal.ONE);
        // After setAddBatch of 1 on a key never set, getBatch with an empty map gives null.
        assertNull(batchRedis.getBatch(K + "m", Map.of()));
        Redis.redis().delete(List.of("batch_num" + K, "batch_num" + K + "n"));
    }
}
