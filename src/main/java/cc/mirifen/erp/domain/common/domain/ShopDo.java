/*
 * Looks up single shops by id, code, name or external code, and shop lists by search text, user or
 * all. Each lookup goes through Method.getObj or getObjs with its own static map and a loader that
 * calls ErpShopMapper. The two search methods share one map. The four single lookups call the same
 * mapper query with only one argument set. clear replaces all seven maps at once.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpShopMapper;
import cc.mirifen.erp.domain.common.entity.Shop;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopDo implements Serializable{

    private static Map<String, Shop> mapId = new HashMap<>();
    private static Map<String, Shop> mapCode = new HashMap<>();
    private static Map<String, Shop> mapName = new HashMap<>();
    private static Map<String, Shop> mapOutCode = new HashMap<>();
    private static Map<String, List<Shop>> serchList = new HashMap<>();
    private static Map<String, List<String>> shopIds = new HashMap<>();
    private static Map<String, List<Shop>> shopAll = new HashMap<>();

    public static Shop id(String id){
        return Method.getObj(id, mapId, () -> Method.getBean(ErpShopMapper.class).getObj(id, null, null, null));
    }

    public static Shop code(String code){
        return Method.getObj(code, mapCode, () -> Method.getBean(ErpShopMapper.class).getObj(null, code, null, null));
    }

    public static Shop name(String name){
        return Method.getObj(name, mapName, () -> Method.getBean(ErpShopMapper.class).getObj(null, null, name, null));
    }

    public static Shop outCode(String outCode){
        return Method.getObj(outCode, mapOutCode, () -> Method.getBean(ErpShopMapper.class).getObj(null, null, null, outCode));
    }

    public static List<Shop> search(String search){
        return Method.getObjs(search, serchList, () -> Method.getBean(ErpShopMapper.class).search(search, null));
    }

    /**
     * Shares serchList with the one-argument search, but keys entries by Method.getKey of the text
     * and user instead of the bare text.
     */
    public static List<Shop> search(String search, String userId){
        return Method.getObjs(Method.getKey(search, userId), serchList, () -> Method.getBean(ErpShopMapper.class).search(search, userId));
    }

    public static List<Shop> shopAll(){
        // The fixed key "all" means shopAll holds a single entry.
        return Method.getObjs("all", shopAll, () -> Method.getBean(ErpShopMapper.class).all());
    }

    public static List<String> getListIds(List<String> shoIds, String userId){
        String shoIds_ = "";
        if(null != shoIds && shoIds.size() > 0){
            // The caller's list is sorted in place, so the same ids in any order build one key,
            // and the mapper receives the sorted list. A null or empty list gives an empty id
            // part, and the mapper gets that list unchanged.
            Collections.sort(shoIds);
            shoIds_ = String.join("|", shoIds);
        }
        return Method.getObjs(Method.getKey(shoIds_, userId), shopIds, () -> Method.getBean(ErpShopMapper.class).getListIds(shoIds, userId));
    }

    public static void clear(){
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapName = new HashMap<>();
        mapOutCode = new HashMap<>();
        serchList = new HashMap<>();
        shopIds = new HashMap<>();
        shopAll = new HashMap<>();
    }
}
