/*
 * Looks up the ShopLogistic record for a shop and logistic id pair. It gives Method.getObj a key
 * built from both ids, a static map and a loader that queries ErpShopLogisticMapper. clear
 * replaces the map with an empty one.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpShopLogisticMapper;
import cc.mirifen.erp.domain.common.entity.ShopLogistic;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShopLogisticDo implements Serializable{

    private static Map<String, ShopLogistic> map = new HashMap<>();

    public static ShopLogistic get_(String shopId, String logisticId){
        return Method.getObj(
                Method.getKey(shopId, logisticId), map,
                () -> Method.getBean(ErpShopLogisticMapper.class).getObj(shopId, logisticId));
    }

    public static void clear(){
        map = new HashMap<>();
    }
}
