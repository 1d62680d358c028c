/*
 * Resolves factories by id, code or name, and lists them by search text. Each lookup goes through
 * Method.getObj or Method.getObjs, keyed by its argument in one of four static maps. Its loader
 * asks the ErpFactoryMapper bean, with the unused criteria of getObj passed as null. clear()
 * assigns new empty maps to all four fields, so results stored before a reset are gone.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpFactoryMapper;
import cc.mirifen.erp.domain.common.entity.Factory;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FactoryDo implements Serializable {
    private static Map<String,Factory> mapId=new HashMap<>();
    private static Map<String,Factory> mapCode=new HashMap<>();
    private static Map<String,Factory> mapName=new HashMap<>();
    private static Map<String,List<Factory>> serchList=new HashMap<>();

    public static Factory id(String id){
        return Method.getObj(id,mapId,() -> Method.getBean(ErpFactoryMapper.class).getObj(id,null,null));
    }

    public static Factory code(String code){
        return Method.getObj(code,mapCode,() -> Method.getBean(ErpFactoryMapper.class).getObj(null,code,null));
    }

    public static Factory name(String name){
        return Method.getObj(name,mapName,() -> Method.getBean(ErpFactoryMapper.class).getObj(null,null,name));
    }

    public static List<Factory> search(String search){
        return Method.getObjs(search,serchList,() -> Method.getBean(ErpFactoryMapper.class).search(search));
    }

    public static void clear() {
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapName = new HashMap<>();
        serchList = new HashMap<>();
    }
}
