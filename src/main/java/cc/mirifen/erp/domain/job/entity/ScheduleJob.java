/*
 * Job row as read from and written back through ErpScheduleJobMapper: an id (cguid), a cron
 * expression, a status, the next and previous fire times, and a version. When the scheduler takes
 * a lock, it copies the row, moves nextTime into beforeTime, computes a new nextTime from the
 * expression, and sends the copy to updateLockJob.
 */
package cc.mirifen.erp.domain.job.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.ScheduledFuture;

public class ScheduleJob implements Serializable {
    private String cguid;
    private String expression;
    /**
     * Set by lock to the first cron time after the current moment.
     */
    private Date nextTime;
    /**
     * Receives the nextTime value the row had before lock updated it.
     */
    private Date beforeTime;
    private Integer version;
    /**
     * 0 cancels the job and blocks lock; 1 starts it or keeps it running; any other value leaves
     * the schedule as it is.
     */
    private Integer status;

    private ScheduledFuture<?> future;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Date getNextTime() {
        return nextTime;
    }

    public void setNextTime(Date nextTime) {
        this.nextTime = nextTime;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Date getBeforeTime() {
        return beforeTime;
    }

    public void setBeforeTime(Date beforeTime) {
        this.beforeTime = beforeTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCguid() {
        return cguid;
    }

    public void setCguid(String cguid) {
        this.cguid = cguid;
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }
}
