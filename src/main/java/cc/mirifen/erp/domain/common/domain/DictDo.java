/*
 * Resolves dictionary entries by id, code or name and lists them by search text, always within a
 * parent code. Each method builds its key with Method.getKey from the parent code and its own
 * argument, so the same code under two parents is a separate entry. Each loader fills in only the
 * parent code and one criterion of the ErpDictMapper query. clear() replaces all four static maps.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpDictMapper;
import cc.mirifen.erp.domain.common.entity.Dict;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictDo implements Serializable {
    private static Map<String,Dict> mapId=new HashMap<>();
    private static Map<String,Dict> mapCode=new HashMap<>();
    private static Map<String,Dict> mapName=new HashMap<>();
    private static Map<String,List<Dict>> serchList=new HashMap<>();

    public static Dict id(String parentCode,String id){
        return Method.getObj(Method.getKey(parentCode,id),mapId,() -> Method.getBean(ErpDictMapper.class).getObj(parentCode,id,null,null));
    }

    public static Dict code(String parentCode,String code){
        return Method.getObj(Method.getKey(parentCode,code),mapCode,() -> Method.getBean(ErpDictMapper.class).getObj(parentCode,null,code,null));
    }

    public static Dict name(String parentCode,String name){
        return Method.getObj(Method.getKey(parentCode,name),mapName,() -> Method.getBean(ErpDictMapper.class).getObj(parentCode,null,null,name));
    }

    public static List<Dict> search(String parentCode,String search){
        return Method.getObjs(Method.getKey(parentCode,search),serchList,() -> Method.getBean(ErpDictMapper.class).search(parentCode,search));
    }

    public static void clear() {
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapName = new HashMap<>();
        serchList = new HashMap<>();
    }
}
