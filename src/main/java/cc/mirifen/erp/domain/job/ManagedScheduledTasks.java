/*
 * Keeps in-process cron schedules in step with the job rows from ErpScheduleJobMapper. Every two
 * minutes delayedTask reads all rows and passes each one to startOrStopJob. That method cancels
 * rows with status 0, schedules status-1 rows that are not yet registered, and reschedules rows
 * whose expression changed. The scheduledTasks map, keyed by cguid, records what is scheduled in
 * this process. When a cron time arrives, the task re-reads its row and calls lock through the
 * bean returned by getBean(); the scheduleJobTest bean runs only when the mapper's update changes
 * exactly one row.
 */
package cc.mirifen.erp.domain.job;

import cc.mirifen.erp.dao.common.ErpScheduleJobMapper;
import cc.mirifen.erp.domain.job.entity.JobEntity;
import cc.mirifen.erp.domain.job.entity.ScheduleJob;
import cc.mirifen.erp.util.GetBean;
import cc.mirifen.erp.util.MyCopy;
import cc.mirifen.erp.util.MyDateUtil;

import java.text.ParseException;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.quartz.CronExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.TriggerContext;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.transaction.annotation.Transactional;

public abstract class ManagedScheduledTasks {
    private static Logger logger = LoggerFactory.getLogger(ManagedScheduledTasks.class);
    private final TaskScheduler taskScheduler;
    /**
     * Holds the jobs scheduled in this process, keyed by cguid; an entry exists from startJob
     * until stopJob removes it.
     */
    private final Map<String, JobEntity> scheduledTasks = new ConcurrentHashMap<>();

    @Autowired
    public ManagedScheduledTasks(TaskScheduler taskScheduler) {
        this.taskScheduler = taskScheduler;
    }

    /**
     * The first run comes two minutes after startup, and each later run two minutes after the
     * previous one finishes, since this is a fixed delay and not a fixed rate.
     */
    @Scheduled(initialDelay = 2 * 60 * 1000, fixedDelay = 2 * 60 * 1000)
    public void delayedTask() {
        List<ScheduleJob> list = GetBean.getBean(ErpScheduleJobMapper.class).getJobs();
        if (list != null && list.size() > 0) {
            for (ScheduleJob job : list) {
                startOrStopJob(job);
            }
        }
    }

    @Transactional
    public boolean lock(ScheduleJob old) {
        // Works on a copy so the row passed in keeps its values; the copy records the old next
        // time as its previous fire time.
        ScheduleJob new_ = MyCopy.copy(old, ScheduleJob.class);
        new_.setBeforeTime(old.getNextTime());
        try {
            // A stopped row is never locked, so a firing that races a stop does nothing.
            if (old.getStatus() == 0) {
                return false;
            }
            CronExpression cronExpression = new CronExpression((old.getExpression()));
            // The next time is computed from the current moment, not from the old next time, so
            // missed firings are skipped; for example, "0/40 * * * * ?" evaluated at second 05
            // gives second 40.
            new_.setNextTime(cronExpression.getNextValidTimeAfter(new Date()));
            // Any other update count, or any exception such as an unparsable expression, yields
            // false and the job does not run.
            if (GetBean.getBean(ErpScheduleJobMapper.class).updateLockJob(new_) == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            logger.error("任务 {} 加锁失败", old.getCguid(), e);
            return false;
        }
    }

    public void startJob(ScheduleJob old) {
        Runnable task = () -> {
          //从数据库再次确认一遍
            //确定其成功后才会开始执行
              if(getBean().lock(GetBean.getBean(ErpScheduleJobMapper.class).getJobById(old.getCguid()))){
                  ((Runnable) GetBean.getBean("scheduleJobTest")).run();
              }
        };
        // Each evaluation builds a CronTrigger from the expression captured when the job was
        // scheduled, so taking a new expression needs a stop and a fresh start, as startOrStopJob
        // does.
        ScheduledFuture<?> future = taskScheduler.schedule(task, new Trigger() {
            @Override
            public Date nextExecutionTime(TriggerContext triggerContext) {
                return new CronTrigger(old.getExpression()).nextExecutionTime(triggerContext);
            }

            @Override
            public Instant nextExecution(TriggerContext triggerContext) {
                return new CronTrigger(old.getExpression()).nextExecution(triggerContext);
            }
        });
        JobEntity jobEntity = new JobEntity(old.getExpression(), future, old);
        // put overwrites any entry with the same id without cancelling its future, so an existing
        // job must be stopped before it is started again.
        scheduledTasks.put(old.getCguid(), jobEntity);
    }


    public void stopJob(String taskId) {
        JobEntity job = scheduledTasks.remove(taskId);
        if (job != null) {
            // cancel(false) does not interrupt a run already in progress; it only prevents later
            // firings.
            job.getFuture().cancel(false);
        }
    }

    /**
     * synchronized so that the check-then-start on scheduledTasks cannot interleave between the
     * polling thread and direct callers of the cguid overload.
     */
    public synchronized void startOrStopJob(ScheduleJob one) {
        if (one.getStatus() == 0) {//任务停止
            stopJob(one.getCguid());
        } else if (one.getStatus() == 1) {//任务启动
            // For example, if the stored entry has "0/40 * * * * ?" and the row now has "0 * * * *
            // ?", the job is stopped and rescheduled with the new expression. A status other than
            // 0 or 1 changes nothing.
            if (scheduledTasks.get(one.getCguid()) == null) {
                startJob(one);
            } else if (!(scheduledTasks.get(one.getCguid()).getExpression().equals(one.getExpression()))) {
                stopJob(one.getCguid());
                startJob(one);
                scheduledTasks.get(one.getCguid()).setExpression(one.getExpression());
            }
        }
    }


    /**
     * Reconciles a single row at once, without waiting for the next poll.
     */
    public void startOrStopJob(String cguid) {
        ScheduleJob one = GetBean.getBean(ErpScheduleJobMapper.class).getJobById(cguid);
        startOrStopJob(one);
    }

    /**
     * Subclasses return the Spring-managed instance of themselves; startJob relies on it to call
     * lock.
     */
    public abstract <T extends ManagedScheduledTasks> T getBean();

    public static void main(String[] args) throws ParseException {
        CronExpression cronExpression = new CronExpression("0/40 * * * * ?");
        System.out.println(MyDateUtil.formatDate(cronExpression.getFinalFireTime(), ""));

    }

}
