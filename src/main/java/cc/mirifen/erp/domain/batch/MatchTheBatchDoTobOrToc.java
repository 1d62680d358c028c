/*
 * Allocates available warehouse stock to the lines of an order, one line after another. Available
 * quantities for the store and all ordered items are loaded once into a map keyed by store, item
 * and, for batch-tracked items, date. Every allocation subtracts from that map, so later lines of
 * the same order see what earlier lines took. B-side orders first get packing settings, then each
 * batch line is filled pack by pack or from a single date, while C-side batch lines are filled
 * from any dates in the freshness window. Non-batch lines draw on one undated bucket, and each
 * allocation is recorded on its line through returnMap.
 */
package cc.mirifen.erp.domain.batch;

import cc.mirifen.erp.dao.common.ErpOperationDataMapper;
import cc.mirifen.erp.domain.batch.entity.CanUseQty;
import cc.mirifen.erp.domain.batch.entity.batch.MatchBatch;
import cc.mirifen.erp.domain.batch.entity.batch.Product;
import cc.mirifen.erp.domain.common.domain.CustDo;
import cc.mirifen.erp.domain.common.domain.MatDo;
import cc.mirifen.erp.domain.common.domain.OperationDataDo;
import cc.mirifen.erp.domain.common.domain.PackingDo;
import cc.mirifen.erp.domain.common.entity.Packing;
import cc.mirifen.erp.util.MyCopy;
import cc.mirifen.erp.util.MyDateUtil;
import cc.mirifen.erp.util.method.Method;

import com.alibaba.fastjson2.JSONObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MatchTheBatchDoTobOrToc {

    private static Logger log = LoggerFactory.getLogger("MatchTheBatchDoTobOrToc");

    /**
     * Builds the mutable working map for one order; if two rows share a key, the first quantity is
     * kept.
     */
    private Map<String, BigDecimal> getCanUseQty(String storeId, List<String> matIds) {
        List<CanUseQty> list = Method.getBean(ErpOperationDataMapper.class).getCanUseQty(storeId, matIds, null);
        return list.stream().collect(Collectors.toMap(CanUseQty::getOneKey, CanUseQty::getCanUseQty, (q1, q2) -> (q1)));
    }

    public void matchTobOrTocByOrder(MatchBatch o, boolean toB) {
        if (toB) matchTobByOrder(o);
        else matchTocByOrder(o);
    }

    private void matchPacking(MatchBatch order) {
        Set<String> mess = new HashSet<>();
        for (Product v : order.getList()) {
            if (v.getIfBatch() == 1) {
                Packing packing = PackingDo.get_(order.getCustId(), v.getProductId());
                if (null == packing) {
                    mess.add("未找到包材配置 " + "客戶（" + CustDo.id(order.getCustId()).getName() + "） " + "物品（" + MatDo.id(v.getProductId()).getName() + "）");
                    continue;
                }
                v.setIfMoreBatch(packing.getIfMoreBatch());
                v.setPackingId(packing.getCguid());
                v.setPackingMatNum(packing.getPackingMatNum());
                v.setPackingQuantity(new BigDecimal(v.getProductNum().intValue() / v.getPackingMatNum().intValue() + (v.getProductNum().intValue() % v.getPackingMatNum().intValue() > 0 ? 1 : 0)));
            }
        }
        // Any missing config fails the order with status 500 and a JSON list of messages.
        if (!mess.isEmpty()) {
            order.setStatus(500);
            order.setErroMessage(JSONObject.toJSONString(mess));
        }
    }

    private void matchTocIsMoreBatch(MatchBatch order) {
        // C-side has no packing step, so every batch line is matched across dates.
        for (Product v : order.getList()) { if (v.getIfBatch() == 1)  v.setIfMoreBatch("是"); }
    }

    public void matchTobByOrder(MatchBatch o) {
        matchPacking(o);
        // Stock is read only after packing succeeds, so an order missing packing config matches
        // nothing.
        if (o.getStatus() != 200) return;
        Map<String, BigDecimal> canUseQtyMap = getCanUseQty(o.getStoreId(), o.getList().stream().map(Product::getProductId).collect(Collectors.toList()));
        for (Product v : o.getList()) {
            if (v.getIfBatch()==1){
                // Lines flagged "是" may be split over several dates pack by pack; the others must
                // come from one date.
                if(v.getIfMoreBatch().equals("是")) matchTobMoreBatch(o, v, canUseQtyMap);
                else matchTobOneBatch(o, v, canUseQtyMap);
            }else matchIsNoBatch(o,v,canUseQtyMap);
        }
    }

    public void matchTocByOrder(MatchBatch o) {
        matchTocIsMoreBatch(o);
        Map<String, BigDecimal> canUseQtyMap = getCanUseQty(o.getStoreId(), o.getList().stream().map(Product::getProductId).collect(Collectors.toList()));
        for (Product v : o.getList()) {
            if (v.getIfBatch()==1){
                matchTocMoreBatch(o, v, canUseQtyMap);
            }else matchIsNoBatch(o,v,canUseQtyMap);
        }
    }

    public void matchTobMoreBatch(MatchBatch order, Product product, Map<String, BigDecimal> canUseQtyMap) {
        for (Map.Entry<Integer, BigDecimal> entry : product.everyPackMatNum().entrySet()) { //entry.getKey() 要匹配1箱 2箱...
            // Stops at the first pack that cannot be fully covered, so later packs stay unmatched.
            // What that pack already took stays recorded and deducted.
            if (!matchMoreBatchByDays(order, product, entry.getValue(), canUseQtyMap)) break;
        }
    }

    public boolean matchMoreBatchByDays(MatchBatch order, Product product, BigDecimal matNum, Map<String, BigDecimal> canUseQtyMap) {
        // Candidate dates come from the pickup time and the freshness window, tried in the order
        // MyDateUtil returns them.
        List<String> dates = MyDateUtil.getFresshDatesStr(order.getPickupTime(), product.getFreshnessStart(), product.getFreshnessEnd());
        for (String day : dates) {
            String key = OperationDataDo.getCanUseKey(order.getStoreId(), product.getProductId(), MyDateUtil.getDateFromString(day,"yyyy-MM-dd"));
            if (matNum.doubleValue() <= 0) break;
            // A missing key counts as zero stock, so that date is skipped.
            BigDecimal canUse = MyCopy.copy((canUseQtyMap.get(key) == null ? new BigDecimal(0):canUseQtyMap.get(key)),BigDecimal.class);
            if (canUse.doubleValue()<=0) continue;
            if (product.getProductNum().doubleValue() <= 0) break;
            // Example: needing 10 with 4 on the first date and 8 on the next, the first date is
            // emptied and records 4, leaving 6. The next date records 6 and keeps 2, and the
            // method returns true.
            if (canUse.subtract(matNum).doubleValue() >= 0) {
                canUseQtyMap.put(key, MyCopy.copy(canUse.subtract(matNum), BigDecimal.class));
                product.returnMap(key, MyCopy.copy(matNum, BigDecimal.class), MyDateUtil.getDateFromString(day,"yyyy-MM-dd"));
                matNum = new BigDecimal(0);
            } else {
                canUseQtyMap.put(key, new BigDecimal(0));
                product.returnMap(key, MyCopy.copy(canUse, BigDecimal.class), MyDateUtil.getDateFromString(day,"yyyy-MM-dd"));
                matNum = matNum.subtract(canUse);
            }
        }
        // False means the dates ran out before matNum was covered; partial takes are not undone.
        if (matNum.doubleValue() > 0) return false;
        return true;
    }

    public void matchIsNoBatch(MatchBatch order, Product product, Map<String, BigDecimal> canUseQtyMap) {
        // Non-batch stock uses a key with no date, so all of an item's undated stock is one
        // bucket.
        String key = OperationDataDo.getCanUseKey(order.getStoreId(), product.getProductId(), null);
        BigDecimal canUse = (canUseQtyMap.get(key) == null ? new BigDecimal(0):canUseQtyMap.get(key));
        if (canUse.doubleValue() <= 0) return;
        if (product.getProductNum().doubleValue() <= 0) return;
        else {
            // All or nothing: with 5 available and 8 requested, nothing is recorded and the map is
            // unchanged.
            if (canUse.subtract(product.getProductNum()).doubleValue() >= 0) {
                canUseQtyMap.put(key, MyCopy.copy(canUse.subtract(product.getProductNum()), BigDecimal.class));
                product.returnMap(key, MyCopy.copy(product.getProductNum(), BigDecimal.class),null);
            }
        }
    }

    public void matchTocMoreBatch(MatchBatch o, Product v, Map<String, BigDecimal> canUseQtyMap) {
        // The whole quantity is spread across dates. The result is ignored, so a shortfall leaves
        // the partial allocation in place.
        matchMoreBatchByDays(o, v, v.getProductNum(), canUseQtyMap);
    }

    /**
     * Takes the full quantity from the first date that covers it. A date with too little stock is
     * passed over.
     */
    public void matchTobOneBatch(MatchBatch order, Product product, Map<String, BigDecimal> canUseQtyMap) {
        List<String> dates = MyDateUtil.getFresshDatesStr(order.getPickupTime(), product.getFreshnessStart(), product.getFreshnessEnd());
        for (String day : dates) {
            String key = OperationDataDo.getCanUseKey(order.getStoreId(), product.getProductId(), MyDateUtil.getDateFromString(day,"yyyy-MM-dd"));
            // A missing key counts as zero stock.
            BigDecimal canUse = (canUseQtyMap.get(key) == null ? new BigDecimal(0):canUseQtyMap.get(key));
            if (canUse.doubleValue() <= 0) continue;
            if (product.getProductNum().doubleValue() <= 0) break;
            else {
                // The full productNum must fit within one date: needing 6 with 4 and then 9
                // available skips the first date and leaves 3 on the second.
                if (canUse.subtract(product.getProductNum()).doubleValue() >= 0) {
                    canUseQtyMap.put(key, MyCopy.copy(canUse.subtract(product.getProductNum()), BigDecimal.class));
                    product.returnMap(key, MyCopy.copy(product.getProductNum(), BigDecimal.class), MyDateUtil.getDateFromString(day,"yyyy-MM-dd"));
                }
            }
        }
    }
}
