/*
 * Finds one suit by id, code, name or outside code, optionally scoped to a shop, and runs suit
 * searches through the ERP suit mapper. Each lookup passes Method.getObj a key, a static map and a
 * mapper loader, then hands the result to details, which attaches the suit's material lines from
 * SuitMatDo. Shop-scoped and unscoped variants of the same lookup share one map, told apart only
 * by the key built with Method.getKey(shopId, value).
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpSuitMapper;
import cc.mirifen.erp.domain.common.entity.Suit;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuitDo implements Serializable {
    private static Map<String, Suit> mapId = new HashMap<String, Suit>() ;
    private static Map<String, Suit> mapCode = new HashMap<String, Suit>() ;
    private static Map<String, Suit> mapName = new HashMap<String, Suit>() ;
    private static Map<String, Suit> mapOutCode = new HashMap<String, Suit>() ;
    private static Map<String, List<Suit>> serchList = new HashMap<String, List<Suit>>();

    public static Suit id(String id) {
        // Mapper arguments are id, code, name, outCode, shopId; each method sets only its own
        // value and, in the two-argument forms, shopId.
        return details( Method.getObj(id, mapId, () -> Method.getBean(ErpSuitMapper.class).getObj( id, null, null, null, null ) ));
    }
    public static Suit id(String id, String shopId) {
        return details( Method.getObj(Method.getKey( shopId, id ), mapId, () -> Method.getBean(ErpSuitMapper.class).getObj( id, null, null, null, shopId ) ));
    }
    public static Suit code(String code) {
        return details( Method.getObj(code, mapCode, () -> Method.getBean(ErpSuitMapper.class).getObj( null, code , null, null, null ) ));
    }
    public static Suit code(String code, String shopId) {
        return details( Method.getObj(Method.getKey( shopId, code ), mapCode, () -> Method.getBean(ErpSuitMapper.class).getObj( null, code , null, null, shopId ) ));
    }

    public static Suit name(String name) {
        return details( Method.getObj(name, mapName, () -> Method.getBean(ErpSuitMapper.class).getObj( null, null, name, null, null   ) ));
    }
    public static Suit name(String name, String shopId) {
        return details( Method.getObj(Method.getKey( shopId, name ), mapName, () -> Method.getBean(ErpSuitMapper.class).getObj( null, null, name, null, shopId   ) ));
    }

    public static Suit outCode(String outCode) {
        return details( Method.getObj(outCode, mapOutCode, () -> Method.getBean(ErpSuitMapper.class).getObj( null, null, null, outCode, null ) ));
    }
    public static Suit outCode(String outCode, String shopId) {
        return details( Method.getObj(Method.getKey( shopId, outCode ), mapOutCode, () -> Method.getBean(ErpSuitMapper.class).getObj( null, null, null, outCode, shopId ) ));
    }

    /**
     * Runs on every lookup result, not only inside the loader, so the list is set again on each
     * call; it uses the shop-less SuitMatDo.suitId with the suit's cguid even for shop-scoped
     * lookups. A null suit is returned unchanged.
     */
    private static Suit details( Suit suit ) {
        if ( null != suit )
            suit.setList( SuitMatDo.suitId( suit.getCguid() ) );
        return suit ;
    }

    public static List<Suit> search(String search) {
        return Method.getObjs( search, serchList, () -> Method.getBean(ErpSuitMapper.class).search( search ));
    }

    public static void clear(){
        mapId = new HashMap<String, Suit>() ;
        mapCode = new HashMap<String, Suit>() ;
        mapName = new HashMap<String, Suit>() ;
        mapOutCode = new HashMap<String, Suit>() ;
        serchList = new HashMap<String, List<Suit>>() ;
    }

}
