/*
 * Resolves employees by id, code or name, and lists them by search text. Each lookup passes its
 * argument as key, one of four static maps and an ErpEmpMapper loader to Method.getObj or
 * Method.getObjs. Every single-record loader uses the same getObj query with exactly one non-null
 * criterion. clear() assigns fresh maps to all four fields.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpEmpMapper;
import cc.mirifen.erp.domain.common.entity.Emp;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmpDo implements Serializable {
    private static Map<String,Emp> mapId=new HashMap<>();
    private static Map<String,Emp> mapCode=new HashMap<>();
    private static Map<String,Emp> mapName=new HashMap<>();
    private static Map<String,List<Emp>> serchList=new HashMap<>();

    public static Emp id(String id){
        return Method.getObj(id,mapId,() -> Method.getBean(ErpEmpMapper.class).getObj(id,null,null));
    }

    public static Emp code(String code){
        return Method.getObj(code,mapCode,() -> Method.getBean(ErpEmpMapper.class).getObj(null,code,null));
    }

    public static Emp name(String name){
        return Method.getObj(name,mapName,() -> Method.getBean(ErpEmpMapper.class).getObj(null,null,name));
    }

    public static List<Emp> search(String search){
        return Method.getObjs(search,serchList,() -> Method.getBean(ErpEmpMapper.class).search(search));
    }

    public static void clear() {
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapName = new HashMap<>();
        serchList = new HashMap<>();
    }
}
