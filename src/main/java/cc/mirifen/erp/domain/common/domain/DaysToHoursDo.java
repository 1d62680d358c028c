/*
 * Answers, per cargo master code, whether ErpDaysToHoursMapper.wmsDaysToHours returns a non-blank
 * string, using Method.getObj with a static map of Boolean results; clear() assigns a new map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpDaysToHoursMapper;
import cc.mirifen.erp.util.method.Method;

import io.micrometer.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DaysToHoursDo implements Serializable {
    private static Map<String,Boolean> daysToHoursMap=new HashMap<>();

    public static boolean daysToHours(String cargo_master_code){
        // A null, empty or whitespace-only mapper result all become false.
        return Method.getObj(cargo_master_code,daysToHoursMap,() -> StringUtils.isNotBlank(Method.getBean(ErpDaysToHoursMapper.class).wmsDaysToHours(cargo_master_code)));
    }

    public static void clear() {
        daysToHoursMap = new HashMap<>();
    }
}
