/*
 * Answers, per cargo master code, whether ErpDateTimeToDateMapper.wmsdateTimeToDate returns a
 * non-blank string, going through Method.getObj with a static map of Boolean results; clear()
 * assigns a new map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpDateTimeToDateMapper;
import cc.mirifen.erp.util.method.Method;

import io.micrometer.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DateTimeToDateDo implements Serializable {
    private static Map<String,Boolean> dateTimeToDateMap=new HashMap<>();

    public static boolean dateTimeToDate(String cargo_master_code){
        // A null, empty or whitespace-only string from the mapper all turn into false.
        return Method.getObj(cargo_master_code,dateTimeToDateMap,() -> StringUtils.isNotBlank(Method.getBean(ErpDateTimeToDateMapper.class).wmsdateTimeToDate(cargo_master_code)));
    }

    public static void clear() {
        dateTimeToDateMap = new HashMap<>();
    }
}
