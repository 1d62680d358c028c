/*
 * Resolves customer classes by id, code or name, and lists them by search text. Each lookup goes
 * through Method.getObj or Method.getObjs with its own static map, keyed by that lookup's
 * argument. Each loader calls the same ErpCustClassMapper query with one criterion filled in and
 * the others left null. clear() assigns new empty maps to all four fields, so nothing stored
 * before a reset is seen afterwards.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpCustClassMapper;
import cc.mirifen.erp.domain.common.entity.CustClass;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustClassDo implements Serializable {
    private static Map<String,CustClass> mapId=new HashMap<>();
    private static Map<String,CustClass> mapCode=new HashMap<>();
    private static Map<String,CustClass> mapName=new HashMap<>();
    private static Map<String,List<CustClass>> serchList=new HashMap<>();

    public static CustClass id(String id){
        return Method.getObj(id,mapId,() -> Method.getBean(ErpCustClassMapper.class).getObj(id,null,null));
    }

    public static CustClass code(String code){
        return Method.getObj(code,mapCode,() -> Method.getBean(ErpCustClassMapper.class).getObj(null,code,null));
    }

    public static CustClass name(String name){
        return Method.getObj(name,mapName,() -> Method.getBean(ErpCustClassMapper.class).getObj(null,null,name));
    }

    public static List<CustClass> search(String search){
        return Method.getObjs(search,serchList,() -> Method.getBean(ErpCustClassMapper.class).search(search));
    }

    public static void clear() {
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapName = new HashMap<>();
        serchList = new HashMap<>();
    }
}
