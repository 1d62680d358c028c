/*
 * Looks up a U8Store by an id together with a finance source sequence, keying its single static
 * map with Method.getKey(id, financeSouceSeq) and loading through the ERP U8 store mapper; clear()
 * swaps in an empty map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpU8StoreMapper;
import cc.mirifen.erp.domain.common.entity.U8Store;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class U8StoreDo implements Serializable {

    private static Map<String, U8Store> map = new HashMap<String, U8Store>() ;

    public static U8Store get_(String id, String financeSouceSeq) {
        return Method.getObj( Method.getKey(id, financeSouceSeq), map, () -> Method.getBean(ErpU8StoreMapper.class).getObj( id, financeSouceSeq ));
    }

    public static void clear(){
        map = new HashMap<String, U8Store>() ;
    }
}
