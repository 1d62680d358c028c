/*
 * Resolves customers by id, code or name, searches them with or without a user, gathers permitted
 * customer ids for employees, departments and customers, and maps a customer to its group's main
 * customer. Each method passes a key, one of six static maps and an ErpCustMapper loader to
 * Method.getObj or Method.getObjs. Both search overloads store into serchList, and clear()
 * replaces every map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpCustMapper;
import cc.mirifen.erp.domain.common.entity.Cust;
import cc.mirifen.erp.util.method.Method;

import io.micrometer.common.util.StringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustDo implements Serializable {
    private static Map<String,Cust> mapId=new HashMap<>();
    private static Map<String,Cust> mapCode=new HashMap<>();
    private static Map<String,Cust> mapName=new HashMap<>();
    private static Map<String,List<Cust>> serchList=new HashMap<>();
    /**
     * Public, so other classes can reach it directly; clear() assigns a fresh map, so a reference
     * taken before a reset still points at the old map.
     */
    public static Map<String,List<String>> custIdsMap=new HashMap<>();
    public static Map<String,String> mainCustIdMap=new HashMap<>();

    public static Cust id(String id){
        return Method.getObj(id,mapId,() -> Method.getBean(ErpCustMapper.class).getObj(id,null,null));
    }

    public static Cust code(String code){
        return Method.getObj(code,mapCode,() -> Method.getBean(ErpCustMapper.class).getObj(null,code,null));
    }

    public static Cust name(String name){
        return Method.getObj(name,mapName,() -> Method.getBean(ErpCustMapper.class).getObj(null,null,name));
    }

    public static List<Cust> search(String search){
        return Method.getObjs(search,serchList,() -> Method.getBean(ErpCustMapper.class).search(search,null));
    }

    public static List<Cust> search(String search, String userId){
        return Method.getObjs(Method.getKey(search,userId),serchList,() -> Method.getBean(ErpCustMapper.class).search(search,userId));
    }

    /**
     * Each non-empty list is sorted in place and joined with "|", so ["e2","e1"] and ["e1","e2"]
     * both give "e1|e2" and share a key, while a null or empty list contributes "". The mapper
     * receives the sorted lists, callers see them reordered, and a list that cannot be modified
     * makes the sort throw.
     */
    public static List<String> custDeptAndEmp(List<String> empIds, List<String> deptIds,List<String> custIds,String userId){
        String empIds_="";
        if (null!=empIds&&empIds.size()>0){
            Collections.sort(empIds);
            empIds_=String.join("|", empIds);
        }
        String deptIds_="";
        if (null!=deptIds&&deptIds.size()>0){
            Collections.sort(deptIds);
            deptIds_=String.join("|", deptIds);
        }
        String custIds_="";
        if (null!=custIds&&custIds.size()>0){
            Collections.sort(custIds);
            custIds_=String.join("|", custIds);
        }
        return Method.getObjs(Method.getKey(empIds_,deptIds_,custIds_,userId),custIdsMap,() -> Method.getBean(ErpCustMapper.class).custDeptAndEmpAndPermission(empIds,deptIds,custIds,userId));
    }

    public static String mainId(String id){
        String mainCustId=Method.getObj(id,mainCustIdMap,() -> Method.getBean(ErpCustMapper.class).getGroupMainCustId(id));
        // A null or blank result makes the customer its own main customer, so mainId("c1") then
        // returns "c1".
        if (StringUtils.isBlank(mainCustId)){
            mainCustId=id;
        }
        return mainCustId;
    }

    public static void clear() {
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapName = new HashMap<>();
        serchList = new HashMap<>();
        custIdsMap=new HashMap<>();
        mainCustIdMap=new HashMap<>();
    }
}
