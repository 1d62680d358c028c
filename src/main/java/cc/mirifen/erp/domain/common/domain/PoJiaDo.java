/*
 * Returns the PoJia list for a class id through Method.getObj. It uses a static map keyed by the
 * raw class id and a loader that queries ErpPoJiaMapper. clear replaces the map with an empty one.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpPoJiaMapper;
import cc.mirifen.erp.domain.common.entity.PoJia;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoJiaDo implements Serializable{

    private static Map<String, List<PoJia>> mapList = new HashMap<>();

    public static List<PoJia> get_(String classId){
        return Method.getObj(
                classId, mapList,
                () -> Method.getBean(ErpPoJiaMapper.class).getObjs(classId));
    }

    public static void clear(){
        mapList = new HashMap<>();
    }
}
