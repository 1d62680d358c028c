/*
 * Finds stores by id, code or name, and runs store searches, through the ERP store mapper. Each
 * method passes Method.getObj or Method.getObjs a key, one of four static maps shared by all
 * callers, and a loader that calls the mapper bean got from Method.getBean.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpStoreMapper;
import cc.mirifen.erp.domain.common.entity.Store;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreDo implements Serializable {
    private static Map<String, Store> mapId = new HashMap<String, Store>() ;
    private static Map<String, Store> mapCode = new HashMap<String, Store>() ;
    private static Map<String, Store> mapName = new HashMap<String, Store>() ;
    private static Map<String, List<Store>> serchList = new HashMap<String, List<Store>>() ;
    public static Store id(String id) {
        // Mapper arguments are id, code, name; only the one being looked up is set, the rest are
        // null.
        return Method.getObj(id, mapId, () -> Method.getBean(ErpStoreMapper.class).getObj( id, null , null ));
    }
    public static Store code(String code) {
        return Method.getObj( code, mapCode, () -> Method.getBean(ErpStoreMapper.class).getObj( null, code , null ));
    }

    public static Store name(String name) {
        return Method.getObj( name, mapName, () -> Method.getBean(ErpStoreMapper.class).getObj( null, null, name  ));
    }
    public static List<Store> search(String search) {
        return Method.getObjs( search, serchList, () -> Method.getBean(ErpStoreMapper.class).search( search  , null ));
    }
    public static List<Store> search(String search, String userId) {
        // Shares serchList with search(String) but is keyed by Method.getKey(search, userId), and
        // userId is also passed to the mapper.
        return Method.getObjs( Method.getKey(search, userId), serchList, () -> Method.getBean(ErpStoreMapper.class).search( search  , userId ));
    }
    public static void clear() {
        // Fresh maps replace the old ones rather than emptying them, so all earlier entries are
        // dropped at once.
        mapId = new HashMap<String, Store>() ;
        mapCode = new HashMap<String, Store>() ;
        mapName = new HashMap<String, Store>() ;
        serchList = new HashMap<String, List<Store>>() ;
    }

}
