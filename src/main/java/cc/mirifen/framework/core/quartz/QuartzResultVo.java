/*
 * Plain record of one job run: its job_name, description, begin and end time, and message. The
 * property names use snake_case, and there are getters and setters only, with no checks.
 */
package cc.mirifen.framework.core.quartz;

import java.util.Date;

public class QuartzResultVo {

    private String job_name;

    private String description;

    /**
     * The Date objects are stored and returned as given, not copied, so a caller changing one
     * changes this record.
     */
    private Date begin_time;

    private Date end_time;

    private String message;

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(Date begin_time) {
        this.begin_time = begin_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
