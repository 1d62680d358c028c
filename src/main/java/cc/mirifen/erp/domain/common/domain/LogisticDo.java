/*
 * Resolves logistics records by id, code, name or outside code, and lists them by search text,
 * each through its own static map handed to Method.getObj or Method.getObjs. Every single lookup
 * calls the same four-argument ErpLogisticMapper.getObj, filling one slot and leaving the rest
 * null. clear() replaces all five maps.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpLogisticMapper;
import cc.mirifen.erp.domain.common.entity.Logistic;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticDo implements Serializable {
    private static Map<String,Logistic> mapId=new HashMap<>();
    private static Map<String,Logistic> mapCode=new HashMap<>();
    private static Map<String,Logistic> mapOutCode=new HashMap<>();
    private static Map<String,Logistic> mapName=new HashMap<>();
    private static Map<String,List<Logistic>> serchList=new HashMap<>();

    public static Logistic id(String id){
        return Method.getObj(id,mapId,() -> Method.getBean(ErpLogisticMapper.class).getObj(id,null,null,null));
    }

    public static Logistic code(String code){
        return Method.getObj(code,mapCode,() -> Method.getBean(ErpLogisticMapper.class).getObj(null,code,null,null));
    }

    public static Logistic outCode(String outCode){
        // The outside code goes in the fourth slot while name() uses the third, so the slot order
        // is id, code, name, outside code.
        return Method.getObj(outCode,mapOutCode,() -> Method.getBean(ErpLogisticMapper.class).getObj(null,null,null,outCode));
    }

    public static Logistic name(String name){
        return Method.getObj(name,mapName,() -> Method.getBean(ErpLogisticMapper.class).getObj(null,null,name,null));
    }

    public static List<Logistic> search(String search){
        return Method.getObjs(search,serchList,() -> Method.getBean(ErpLogisticMapper.class).search(search));
    }

    public static void clear() {
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapOutCode = new HashMap<>();
        mapName = new HashMap<>();
        serchList = new HashMap<>();
    }
}
