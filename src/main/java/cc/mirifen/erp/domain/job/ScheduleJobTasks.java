/*
 * Passes Spring's TaskScheduler up to ManagedScheduledTasks and resolves its own instance through
 * GetBean.
 */
package cc.mirifen.erp.domain.job;

import cc.mirifen.erp.util.GetBean;

import org.springframework.scheduling.TaskScheduler;
import org.springframework.stereotype.Component;

/**
 * The program's database cron jobs: the schedule_job rows run through ManagedScheduledTasks.
 */
@Component
public class ScheduleJobTasks extends ManagedScheduledTasks {

    public ScheduleJobTasks(TaskScheduler taskScheduler) {
        super(taskScheduler);
    }

    /**
     * Returns the context's ScheduleJobTasks bean rather than this. Because of the unchecked cast,
     * a caller expecting another subclass fails with ClassCastException where it uses the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ManagedScheduledTasks> T getBean() {
        return (T) GetBean.getBean(ScheduleJobTasks.class);
    }
}
