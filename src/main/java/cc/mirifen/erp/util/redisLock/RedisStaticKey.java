/*
 * Holds shared Redis key names and lifetimes in milliseconds. TASK_LOCK is the prefix of lock
 * keys, built as TASK_LOCK|id.
 */
package cc.mirifen.erp.util.redisLock;

public final class RedisStaticKey {
    /**
     * 参数说明:
     * <br>LOGING_USER_EXIST_TIME: 登录有效期 : 毫秒
     */

    public static final long LOGING_USER_EXIST_TIME = 24 * 60 * 60 * 1000L;

    public static final String LOGING_USER_DETAIL_KEY = "LOGING_USER_DETAIL_KEY";

    public static final String LOGING_USER_EASY_KEY = "LOGING_USER_EASY_KEY";

    public static final String SCHEDULED_JOB = "SCHEDULED_JOB";

    public static final String GENERATE_CODE = "GENERATE_CODE";

    /**
     * 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    public static final long GENERATE_CODE_TIME = 1 * 24 * 60 * 60 * 1000L;

    public static final String TASK_LOCK = "TASK_LOCK";

    public static final Integer TASK_CI_SHU = 30;
}
