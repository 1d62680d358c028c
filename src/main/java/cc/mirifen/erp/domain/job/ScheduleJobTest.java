/*
 * A Runnable bean that only logs a start message; the scheduler looks it up by the name
 * scheduleJobTest and runs it after a successful lock.
 */
package cc.mirifen.erp.domain.job;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ScheduleJobTest implements Runnable{
    private static Logger logger = LoggerFactory.getLogger(ScheduleJobTest.class);
    @Override
    public void run() {
        logger.info("开始执行任务");
    }
}
