package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.job.entity.ScheduleJob;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Rows of schedule_job (cguid, expression, next_time, before_time, version, status).
 * The reads go to the write pool: a claim (updateLockJob) only succeeds for the version just read.
 */
@Mapper
public interface ErpScheduleJobMapper extends BaseDao<String, String> {

    /**
     * Every job row, whatever its status (ManagedScheduledTasks starts status 1, stops status 0).
     */
    @WriteDataSource
    List<ScheduleJob> getJobs();

    /**
     * One job by cguid; null when there is no such row.
     */
    @WriteDataSource
    ScheduleJob getJobById(@Param("cguid") String cguid);

    /**
     * Claims one run: writes job.nextTime and job.beforeTime (and version + 1) on the row whose
     * cguid and version equal job.cguid and job.version. Takes the job without @Param, so the
     * SQL reads #{cguid}, #{version}, #{nextTime}, #{beforeTime}. Returns the rows changed:
     * 1 for exactly one claimer, 0 when another instance moved the version on first.
     */
    @WriteDataSource
    int updateLockJob(ScheduleJob job);
}
