/*
 * Resolves an audit configuration from its id through Method.getObj, giving it a static id-keyed
 * map and a loader that calls the ErpAuditConfgMapper bean with the id and two null criteria;
 * clear() swaps in a new empty map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpAuditConfgMapper;
import cc.mirifen.erp.domain.common.entity.AuditConfg;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AuditConfgDo implements Serializable {
    private static Map<String,AuditConfg> mapId=new HashMap<>();

    public static AuditConfg id(String id){
        return Method.getObj(id,mapId,() -> Method.getBean(ErpAuditConfgMapper.class).getObj(id,null,null));
    }

    public static void clear() {
        mapId = new HashMap<>();
    }
}
