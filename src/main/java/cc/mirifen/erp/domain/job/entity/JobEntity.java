/*
 * Holds what the scheduler keeps for each registered job: the cron expression it was scheduled
 * with, the future used to cancel it, and the row it came from. The stored expression is compared
 * with fresh rows to decide whether a reschedule is needed.
 */
package cc.mirifen.erp.domain.job.entity;

import java.io.Serializable;
import java.util.concurrent.ScheduledFuture;

public class JobEntity implements Serializable {
    /**
     * Compared against the row's current expression in startOrStopJob; a difference triggers stop
     * and restart.
     */
    private String expression;
    /**
     * Returned by TaskScheduler.schedule; stopJob cancels it.
     */
    private ScheduledFuture<?> future;
    private ScheduleJob scheduleJob;
    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public ScheduleJob getScheduleJob() {
        return scheduleJob;
    }

    public void setScheduleJob(ScheduleJob scheduleJob) {
        this.scheduleJob = scheduleJob;
    }

    public JobEntity(String expression, ScheduledFuture<?> future,ScheduleJob scheduleJob) {
        this.expression = expression;
        this.future = future;
        this.scheduleJob=scheduleJob;
    }
}
