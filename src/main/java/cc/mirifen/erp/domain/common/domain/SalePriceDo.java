/*
 * Returns the sale price for a customer, material and pickup date. It passes Method.getObj a key
 * built from all three, the static salePriceMap and a loader that calls the mapper. Different
 * pickup dates give different keys. clear swaps in an empty map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpSalePriceMapper;
import cc.mirifen.erp.domain.common.entity.SalePrice;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SalePriceDo implements Serializable{

    private static Map<String, SalePrice> salePriceMap = new HashMap<>();

    public static SalePrice get_(String custId, String matId, String pickupDate){
        return Method.getObj(Method.getKey(custId, matId, pickupDate), salePriceMap, () -> {
            return Method.getBean(ErpSalePriceMapper.class).getObj(custId, matId, pickupDate);
        });
    }

    public static void clear(){
        salePriceMap = new HashMap<>();
    }
}
