/*
 * Returns string values for a user and a type through Method.getObjs, stored in one static map and
 * loaded from the DataMapper bean; clear() swaps in an empty map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.DataMapper;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public class DataDo implements Serializable {
    private static Map<String, List<String>> dataMap = new HashMap<>();

    public static List<String> getValues(@Param("userId") Object userId, @Param("type") Object type) {
        // The key is built by string concatenation, so userId 7 and type "A" give "7|A", and a
        // null argument appears as "null".
        return Method.getObjs(userId + "|" + type, dataMap, () -> Method.getBean(DataMapper.class).getValues(userId, type));
    }

    public static void clear() {
        dataMap = new HashMap<>();
    }
}
