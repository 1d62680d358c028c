/*
 * Tests ManagedScheduledTasks against rows of schedule_job. delayedTask starts the rows whose
 * status is 1, and each cron fire claims the row by raising its version. Setting status to 0 and
 * calling startOrStopJob stops the fires. lock is the claim itself: it succeeds only for a row
 * read at the current version.
 */
package cc.mirifen.erp.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.dao.common.ErpScheduleJobMapper;
import cc.mirifen.erp.domain.job.ManagedScheduledTasks;
import cc.mirifen.erp.domain.job.entity.ScheduleJob;
import cc.mirifen.erp.util.GetBean;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Cron jobs kept in schedule_job, run by the program's ManagedScheduledTasks bean. */
class ScheduleJobTasksTest extends ErpTestBase {

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    ManagedScheduledTasks tasks;

    @Autowired
    ErpScheduleJobMapper mapper;

    @BeforeEach
    void clean() {
        jdbc.update("delete from schedule_job where cguid like 'T7-%'");
    }

    /**
     * Each successful claim raises version by one, so the tests count fires through this column.
     */
    int version(String cguid) {
        return jdbc.queryForObject("select version from schedule_job where cguid = ?", Integer.class, cguid);
    }

    @Test
    void startedRowIsClaimedAtEachFireAndStopsWithStatus0() throws Exception {
        // The bean's getBean must be the same instance that the GetBean lookup returns.
        assertSame(GetBean.getBean(ManagedScheduledTasks.class), tasks.getBean());
        // The cron '* * * * * ?' fires every second, and status 1 marks the row as started.
        jdbc.update("insert into schedule_job (cguid, expression, version, status) values ('T7-EVERY', '* * * * * ?', 0, 1)");
        tasks.delayedTask();
        // Waits up to about 5 s for two claims, that is, two fires.
        for (int i = 0; i < 50 && version("T7-EVERY") < 2; i++) {
            Thread.sleep(100);
        }
        Map<String, Object> row = jdbc.queryForMap("select * from schedule_job where cguid = 'T7-EVERY'");
        assertTrue((Integer) row.get("version") >= 2, "claimed at two fires");
        assertNotNull(row.get("next_time"));
        assertNotNull(row.get("before_time"));

        // Status 0 and then startOrStopJob stop the job. The 200 ms pause lets a fire already
        // under way finish before the version is read. The next 2.2 s span at least two cron
        // seconds, so any fire still scheduled would show as a changed version.
        jdbc.update("update schedule_job set status = 0 where cguid = 'T7-EVERY'");
        tasks.startOrStopJob("T7-EVERY");
        Thread.sleep(200);
        int stopped = version("T7-EVERY");
        Thread.sleep(2200);
        assertEquals(stopped, version("T7-EVERY"));
    }

    @Test
    void aRunIsClaimedOnce() {
        jdbc.update("insert into schedule_job (cguid, expression, version, status) values ('T7-ONCE', '0 0 3 * * ?', 4, 1)");
        ScheduleJob read = mapper.getJobById("T7-ONCE");
        // The row was read at version 4. The first claim moves it to 5, and the second, still
        // holding version 4, no longer matches and fails.
        assertTrue(tasks.lock(read));
        assertFalse(tasks.lock(read));
        assertEquals(5, version("T7-ONCE"));
    }
}
