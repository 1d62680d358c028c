/*
 * Resolves departments by id, code or name, and lists them by search text. Each lookup goes
 * through Method.getObj or Method.getObjs with a static map of its own, keyed by the given
 * argument. The loaders share one ErpDeptMapper query, filling a single criterion and passing null
 * for the rest. clear() assigns new empty maps to all four fields, so no earlier result is reused.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpDeptMapper;
import cc.mirifen.erp.domain.common.entity.Dept;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeptDo implements Serializable {
    private static Map<String,Dept> mapId=new HashMap<>();
    private static Map<String,Dept> mapCode=new HashMap<>();
    private static Map<String,Dept> mapName=new HashMap<>();
    private static Map<String,List<Dept>> serchList=new HashMap<>();

    public static Dept id(String id){
        return Method.getObj(id,mapId,() -> Method.getBean(ErpDeptMapper.class).getObj(id,null,null));
    }

    public static Dept code(String code){
        return Method.getObj(code,mapCode,() -> Method.getBean(ErpDeptMapper.class).getObj(null,code,null));
    }

    public static Dept name(String name){
        return Method.getObj(name,mapName,() -> Method.getBean(ErpDeptMapper.class).getObj(null,null,name));
    }

    public static List<Dept> search(String search){
        return Method.getObjs(search,serchList,() -> Method.getBean(ErpDeptMapper.class).search(search));
    }

    public static void clear() {
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapName = new HashMap<>();
        serchList = new HashMap<>();
    }
}
