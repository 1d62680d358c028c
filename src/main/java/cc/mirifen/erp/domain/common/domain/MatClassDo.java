/*
 * Resolves material classes by id, code or name, and lists them by search text. Each lookup gives
 * Method.getObj or Method.getObjs its argument as key, one of four static maps, and a loader on
 * the ErpMatClassMapper bean. The single lookups fill one criterion of getObj and pass null for
 * the rest. clear() assigns new maps to all four fields, so earlier results are dropped.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpMatClassMapper;
import cc.mirifen.erp.domain.common.entity.MatClass;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatClassDo implements Serializable {
    private static Map<String,MatClass> mapId=new HashMap<>();
    private static Map<String,MatClass> mapCode=new HashMap<>();
    private static Map<String,MatClass> mapName=new HashMap<>();
    private static Map<String,List<MatClass>> serchList=new HashMap<>();

    public static MatClass id(String id){
        return Method.getObj(id,mapId,() -> Method.getBean(ErpMatClassMapper.class).getObj(id,null,null));
    }

    public static MatClass code(String code){
        return Method.getObj(code,mapCode,() -> Method.getBean(ErpMatClassMapper.class).getObj(null,code,null));
    }

    public static MatClass name(String name){
        return Method.getObj(name,mapName,() -> Method.getBean(ErpMatClassMapper.class).getObj(null,null,name));
    }

    public static List<MatClass> search(String search){
        return Method.getObjs(search,serchList,() -> Method.getBean(ErpMatClassMapper.class).search(search));
    }

    public static void clear() {
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapName = new HashMap<>();
        serchList = new HashMap<>();
    }
}
