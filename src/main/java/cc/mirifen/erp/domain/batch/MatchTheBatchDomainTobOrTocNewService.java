/*
 * Matches order lines against available stock loaded per product and store, then flags any
 * quantity left unmatched. Lines are grouped by product. Each group's stock is read once into a
 * map that is looked up by productId|storeId, or by productId|storeId|yyyyMMdd for a production
 * day. Every line of the group draws from that same map, so earlier lines lower what later ones
 * see. Each line takes one of two paths chosen by ifMoreBatch: spread over packages and days, or
 * one whole take from a single day. Each take lowers the line's productNum, which the final
 * shortage check sums.
 */
package cc.mirifen.erp.domain.batch;

import cc.mirifen.erp.dao.common.ErpOperationDataMapper;
import cc.mirifen.erp.domain.batch.entity.CanUseQty;
import cc.mirifen.erp.domain.batch.entity.batch.MatchBatch;
import cc.mirifen.erp.domain.batch.entity.batch.Product;
import cc.mirifen.erp.domain.common.domain.MatDo;
import cc.mirifen.erp.domain.common.domain.StoreDo;
import cc.mirifen.erp.util.MyCopy;
import cc.mirifen.erp.util.MyDateUtil;
import cc.mirifen.erp.util.method.Method;
import cc.mirifen.framework.common.utils.date.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class MatchTheBatchDomainTobOrTocNewService {
    /**
     * Grouping by productId makes lines of the same product share one stock map, so whatever the
     * first line takes is already gone when the second is matched.
     */
    public void matchTobBatchByOrder(MatchBatch o, boolean matchByPacking) throws Exception {
        Map<String, List<Product>> productsByMatId = o.getList().stream().collect(Collectors.groupingBy(Product::getProductId));
        for (Map.Entry<String, List<Product>> entry : productsByMatId.entrySet()) {
            // The combined key is split back into material and store in the four-argument
            // overload.
            String matAndStore = entry.getKey() + "|" + o.getStoreId();
            matchTobBatchByOrder(o.getPickupTime(), entry.getValue(), matAndStore, matchByPacking);
        }
        ifBackStoreTobNumByOrder(o);
    }

    /**
     * Matching lowers each line's productNum by what it took, so a positive total means some need
     * is unmet; for example a line needing 10 that matched 8 keeps productNum 2 and is reported as
     * short by 2. Identical messages collapse in the set and are joined with commas.
     */
    public void ifBackStoreTobNumByOrder(MatchBatch o) throws Exception {
        BigDecimal productNumSum = o.getList().stream().map(Product::getProductNum).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (productNumSum.doubleValue() > 0) {
            o.setStatus(500);
            Set<String> message = new HashSet<>();
            for (Product v : o.getList()) {
                // Fully matched lines keep their own status untouched.
                if (v.getProductNum().doubleValue() != 0) {
                    v.setStatus(500);
                    v.setErroMessage("库存不足");
                    message.add("仓（" + StoreDo.id(o.getStoreId()).getName() + "）物品 （" + MatDo.id(v.getProductId()).getName() + "）新鲜度（" + v
                            .getFreshnessStart() + "-" + v.getFreshnessEnd() + "） 范围内的库存 差" + v.getProductNum() + "个");
                }
            }
            o.setErroMessage(String.join(",", message));
        }
    }

    public void matchTobBatchByOrder(Date pickupDate, List<Product> vs, String matAndStore, boolean matchByPacking) throws Exception {
        String[] sp = matAndStore.split("\\|");
        // Loads stock once for the whole group; sp[0] is the material and sp[1] the store.
        Map<String, BigDecimal> canUseQtyMap = getCanUseQty(sp[1], sp[0]);
        for (Product v : vs) {
            // Both are called for every line, but each returns at once unless ifMoreBatch suits
            // it, so exactly one path matches the line.
            matchTobMoreBatchByOrder(pickupDate, v, matAndStore, canUseQtyMap, matchByPacking);
            matchTobOneBatchByOrder(pickupDate, v, matAndStore, canUseQtyMap, matchByPacking);
        }
    }

    /**
     * Multi-batch path. A batch-managed line with no production day walks the freshness dates from
     * MyDateUtil.getFresshDates in the order returned, stopping once need reaches zero. A given
     * production day matches only that day's key. A line that is not batch-managed draws its whole
     * need from the plain product and store key, with no production day.
     */
    void matchTobMoreBatchByOrder(Date pickupDate, Product o, String matAndStore, Map<String, BigDecimal> canUseQtyMap, boolean matchByPacking) throws Exception {
        if ("是".equals(o.getIfMoreBatch()))
            if (o.getIfBatch().intValue() == 1) {
                // Packs are known only when matching by packing; otherwise one step takes the remainder.
                List<BigDecimal> everyPackMatNumS = matchByPacking ? new ArrayList<>(o.everyPackMatNum().values()) : Collections.singletonList(o.getProductNum());
                String key = matAndStore + "|";
                if (null == o.getProdTime()) {
                    List<Integer> dates = MyDateUtil.getFresshDates(pickupDate, o.getFreshnessStart(), o.getFreshnessEnd());
                    for (Integer date : dates) {
                        if (o.getProductNum().doubleValue() == 0)
                            break;
                        String key1 = key + date;
                        // The integer day is parsed back as yyyyMMdd and recorded as the batch's
                        // production time.
                        matchTobBatchByOrder(o, key1, canUseQtyMap, everyPackMatNumS, DateUtils.getDateFromString(date + "", "yyyyMMdd"), matchByPacking);
                        // The next day's packs are cut from what the line still needs.
                        if (matchByPacking) everyPackMatNumS = new ArrayList<>(o.everyPackMatNum().values());
                    }
                } else {
                    String key1 = key + DateUtils.formatDate(o.getProdTime(), "yyyyMMdd");
                    matchTobBatchByOrder(o, key1, canUseQtyMap, everyPackMatNumS, o.getProdTime(), matchByPacking);
                }
            } else {
                matchTobBatchByOrder(o, matAndStore, canUseQtyMap, Collections.singletonList(o.getProductNum()), null, matchByPacking);
            }
    }

    /**
     * Draws from canUseQtyMap in place, so later lines see reduced stock; an absent key matches
     * nothing. Each step takes one package, or the whole remainder when not matching by packing.
     * Example: stock 8, step 10, need 10 takes 8, leaving need 2 and stock 0. Later steps skip the
     * empty key. Every take is recorded through returnMap (which lowers productNum) with its key
     * and prodTime.
     */
    void matchTobBatchByOrder(Product o, String matAndStore, Map<String, BigDecimal> canUseQtyMap, List<BigDecimal> everyPackMatNumS, Date prodTime, boolean matchByPacking) {
        if (!canUseQtyMap.containsKey(matAndStore))
            return;
        if (null == everyPackMatNumS)
            return;
        for (BigDecimal everyPackMatNum_ : everyPackMatNumS) {
            BigDecimal everyPackMatNum = MyCopy.copy(everyPackMatNum_);
            // Without packing, each step asks for the current remaining need, so a one-element
            // list takes as much of it as stock allows.
            if (!matchByPacking)
                everyPackMatNum = o.getProductNum();
            if (o.getProductNum().doubleValue() == 0)
                return;
            BigDecimal canUse = canUseQtyMap.get(matAndStore);
            if (canUse.doubleValue() == 0)
                continue;
            if (canUse.subtract(everyPackMatNum).doubleValue() >= 0) {
                canUseQtyMap.put(matAndStore, canUse.subtract(everyPackMatNum));
                o.returnMap(matAndStore, everyPackMatNum, prodTime);
                continue;
            }
            // Not enough for a full step: take everything left and keep the rest of the need for
            // other keys.
            canUseQtyMap.put(matAndStore, new BigDecimal(0));
            o.returnMap(matAndStore, canUse, prodTime);
        }
    }

    /**
     * One step for the full quantity, from the first date key that holds all of it. Once the line
     * is filled, later date keys return at once because productNum is zero.
     */
    void matchTobOneBatchByOrder(Date pickupDate, Product o, String matAndStore, Map<String, BigDecimal> canUseQtyMap, boolean matchByPacking) {
        if ("是".equals(o.getIfMoreBatch()))
            return;
        List<BigDecimal> everyPackMatNumS = Collections.singletonList(o.getProductNum());
        if (o.getIfBatch().intValue() == 1) {
            String key = matAndStore + "|";
            if (null == o.getProdTime()) {
                List<Integer> dates = MyDateUtil.getFresshDates(pickupDate, o.getFreshnessStart(), o.getFreshnessEnd());
                for (Integer date : dates) {
                    String key1 = key + date;
                    // Only a day that holds the whole line is taken.
                    if (canUseQtyMap.getOrDefault(key1, BigDecimal.ZERO).compareTo(o.getProductNum()) >= 0)
                        matchTobBatchByOrder(o, key1, canUseQtyMap, everyPackMatNumS, DateUtils.getDateFromString(date + "", "yyyyMMdd"), matchByPacking);
                }
            } else {
                // A fixed production day is not gated on holding the whole line, so this take may
                // be partial, unlike the date scan.
                String key1 = key + DateUtils.formatDate(o.getProdTime(), "yyyyMMdd");
                matchTobBatchByOrder(o, key1, canUseQtyMap, everyPackMatNumS, o.getProdTime(), matchByPacking);
            }
        } else {
            // Lines that are not batch-managed draw from the plain key, also possibly in part.
            matchTobBatchByOrder(o, matAndStore, canUseQtyMap, everyPackMatNumS, null, matchByPacking);
        }
    }

    /**
     * Reads stock rows for one material in one store and maps each row's key to its quantity;
     * Collectors.toMap throws IllegalStateException if two rows share a key.
     */
    private Map<String, BigDecimal> getCanUseQty(String storeId, String matId) {
        List<CanUseQty> list = Method.getBean(ErpOperationDataMapper.class).getCanUseQty(storeId, new HashSet<String>() {
                    {
                        add(matId);
                    }
                }, null);
        return list
                .stream()
                .collect(Collectors.toMap(CanUseQty::getOneKey, CanUseQty::getCanUseQty));
    }
}
