/*
 * Finds the freshness rule for a customer, store and material by first resolving the material
 * through MatDo.id and then querying ErpFreshnessMapper with the material's shelf life class.
 * Results are kept in the public static freshnessMap via Method.getObj, and clear() replaces that
 * map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpFreshnessMapper;
import cc.mirifen.erp.domain.common.entity.Freshness;
import cc.mirifen.erp.domain.common.entity.Mat;
import cc.mirifen.erp.util.method.Method;

import io.micrometer.common.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class FreshnessDo implements Serializable {
    public static Map<String,Freshness> freshnessMap=new HashMap<>();

    /**
     * An unknown material or a blank shelf life class returns null without querying.
     */
    public static Freshness get_(String customerId, String storeId, String matId){
        String shelfLifeClass=Optional.ofNullable(MatDo.id(matId)).map(Mat::getShelfLifeClass).orElse(null);
        if (StringUtils.isNotBlank(shelfLifeClass)){
            // The key uses the shelf life class rather than the material id, so two materials with
            // the same class for one customer and store share one entry.
            return Method.getObj(Method.getKey(customerId,storeId,shelfLifeClass),freshnessMap,() -> Method.getBean(ErpFreshnessMapper.class).getFreshness(customerId,storeId,shelfLifeClass));
        }
        return null;
    }

    public static void clear() {
        freshnessMap = new HashMap<>();
    }
}
