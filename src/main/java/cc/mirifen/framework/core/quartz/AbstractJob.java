/*
 * Base for Quartz jobs: each firing runs on a new thread that calls beforeExecute, the subclass's
 * doExecute and afterExecute in that order, so afterExecute can log a JSON record of job name,
 * description, timing and result.
 */
package cc.mirifen.framework.core.quartz;

import cc.mirifen.framework.common.utils.date.DateUtils;

import com.alibaba.fastjson2.JSON;

import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(AbstractJob.class);
    private static final Logger quartzJob = LoggerFactory.getLogger("quartzJob");

    public final void execute(JobExecutionContext context) throws JobExecutionException {
        // execute returns at once, so overlapping firings can run concurrently and errors never
        // reach Quartz as a JobExecutionException.
        new Thread(() -> {
            beforeExecute(context);
            Object result = "";
            Date start_time = DateUtils.now();
            try {
                result = doExecute(context);
            } catch (Exception e) {
                // A failing doExecute still yields a logged record, with this fixed text as its
                // message.
                result = "quartz 定时任务类执行出错";
                log.error("quartz 定时任务类执行出错", e);
            }
            afterExecute(context, result, start_time);
        }).start();
    }

    /**
     * Its returned string is ignored by execute.
     */
    protected String beforeExecute(JobExecutionContext context) {
        return "";
    }


    protected void afterExecute(JobExecutionContext context, Object message, Date start_time) {
        QuartzResultVo vo = new QuartzResultVo();
        vo.setJob_name(context.getJobDetail().getKey().getName());
        vo.setDescription(context.getJobDetail().getDescription());
        vo.setBegin_time(start_time);
        vo.setEnd_time(DateUtils.now());
        vo.setMessage(JSON.toJSONString(message));
        quartzJob.info(JSON.toJSONString(vo));
    }

    protected abstract Object doExecute(JobExecutionContext context) throws Exception;
}
