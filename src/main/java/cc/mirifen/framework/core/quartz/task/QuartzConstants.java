/*
 * Key names used by the Quartz task code, held as string constants.
 */
package cc.mirifen.framework.core.quartz.task;

public class QuartzConstants {

    public static final String springBean = "springBean";

    public static final String testJobPrefix = "testJobPrefix";
}
