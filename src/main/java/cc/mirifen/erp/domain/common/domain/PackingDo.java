/*
 * Looks up the packing record for a customer and material. It passes Method.getObj a key built
 * from both ids, a static HashMap and a loader that queries ErpPackingMapper. clear swaps in an
 * empty map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpPackingMapper;
import cc.mirifen.erp.domain.common.entity.Packing;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PackingDo implements Serializable{

    private static Map<String, Packing> map = new HashMap<>();

    public static Packing get_(String custId, String matId){
        return Method.getObj(
                Method.getKey(custId, matId), map,
                () -> Method.getBean(ErpPackingMapper.class).getObj(custId, matId));
    }

    public static void clear(){
        map = new HashMap<>();
    }
}
