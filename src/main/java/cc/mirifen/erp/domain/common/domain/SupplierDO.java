/*
 * Finds suppliers by id, code or name and runs supplier searches through the ERP supplier mapper,
 * handing Method.getObj or Method.getObjs a key, one of four shared static maps and a loader that
 * queries the mapper bean.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpSupplierMapper;
import cc.mirifen.erp.domain.common.entity.Supplier;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierDO implements Serializable {
    private static Map<String, Supplier> mapId = new HashMap<String, Supplier>() ;
    private static Map<String, Supplier> mapCode = new HashMap<String, Supplier>() ;
    private static Map<String, Supplier> mapName = new HashMap<String, Supplier>() ;
    private static Map<String, List<Supplier>> serchList = new HashMap<String, List<Supplier>>() ;

    public static  Supplier id(String id) {
        // Mapper arguments are id, code, name; only the lookup value is set.
        return Method.getObj( id, mapId, () -> Method.getBean(ErpSupplierMapper.class).getObj( id, null, null ));
    }
    public static Supplier code(String code) {
        return Method.getObj( code, mapCode, () -> Method.getBean(ErpSupplierMapper.class).getObj( null, code , null ));
    }
    public static Supplier name(String name) {
        return Method.getObj( name, mapName, () -> Method.getBean(ErpSupplierMapper.class).getObj( null, null, name ));
    }
    public static List<Supplier> search(String search) {
        // The mapper's search takes only the text; unlike StoreDo there is no user-scoped form.
        return Method.getObjs( search, serchList, () -> Method.getBean(ErpSupplierMapper.class).search( search ));
    }
    public static void clear() {
        // New maps replace the old, dropping every entry at once.
        mapId = new HashMap<String, Supplier>() ;
        mapCode = new HashMap<String, Supplier>() ;
        mapName = new HashMap<String, Supplier>() ;
        serchList = new HashMap<String, List<Supplier>>() ;
    }
}
