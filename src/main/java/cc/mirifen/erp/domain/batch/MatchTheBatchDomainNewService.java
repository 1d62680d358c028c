/*
 * Validates a batch-matching order, sets each line's batch and packing options, runs stock
 * matching through MatchTheBatchDomainTobOrTocNewService, then turns matched quantities into
 * package counts. Every step shares the MatchBatch object: a failed check or a stock shortage sets
 * status 500 and an error message, and each later step runs only while status stays 200. The
 * packing mode chosen first goes to both the check and the matcher, so both split quantities the
 * same way.
 */
package cc.mirifen.erp.domain.batch;

import cc.mirifen.erp.domain.batch.entity.batch.MatchBatch;
import cc.mirifen.erp.domain.batch.entity.batch.Product;
import cc.mirifen.erp.domain.batch.entity.batch.ReturnProduct;
import cc.mirifen.erp.domain.common.domain.CustDo;
import cc.mirifen.erp.domain.common.domain.MatDo;
import cc.mirifen.erp.domain.common.domain.PackingDo;
import cc.mirifen.erp.domain.common.domain.StoreDo;
import cc.mirifen.erp.domain.common.entity.Mat;
import cc.mirifen.erp.domain.common.entity.Packing;
import cc.mirifen.erp.util.MyCopy;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MatchTheBatchDomainNewService {
    @Autowired
    private MatchTheBatchDomainTobOrTocNewService matchTheBatchDomainTobOrTocNewService;

    @Transactional(rollbackFor = Exception.class)
    public void matcBatchByOrder(MatchBatch o) throws Exception {
        // Packing mode applies only to B端 orders of son type 1, 5 or 13; for example a B端 order of
        // type 5 matches by packing, while any C端 order does not.
        boolean matchByPacking = false;
        if ("B端".equals(o.getTypeTobOrToc()) && null != o.getOrderSonType() && (o.getOrderSonType() == 1 || o.getOrderSonType() == 5 || o.getOrderSonType() == 13))
            matchByPacking = true;
        matchTheBatchMainCheck(o, matchByPacking);
        if (o.getStatus() == 200) {
            this.matchTheBatchDomainTobOrTocNewService.matchTobBatchByOrder(o, matchByPacking);
        }
        // Rechecked because the matcher sets status 500 when stock falls short, so package counts
        // are filled only for fully matched orders.
        if (o.getStatus() == 200)
            sumPackingQuantity(o);
    }

    /**
     * For each line with a packing configuration and matched batches, recomputes each batch's
     * package count from its matched quantity; for example 25 items at 10 per package gives 25/10
     * = 2, plus 1 for the remainder 5, so 3 packages. Fractions of productNum or packingMatNum are
     * dropped by intValue.
     */
    private void sumPackingQuantity(MatchBatch o) {
        for (Product p : o.getList()) {
            // package count per matched batch, rounded up to whole packages
            if (StringUtils.isNotBlank(p.getPackingId()) && null != p.getReturnMap() && !p.getReturnMap().isEmpty())
                for (Map.Entry<String, ReturnProduct> entry : p.getReturnMap().entrySet())
                    entry.getValue().setPackingQuantity(new BigDecimal(entry.getValue().getProductNum().intValue() / p.getPackingMatNum().intValue() + ((entry.getValue().getProductNum().intValue() % p.getPackingMatNum().intValue() > 0) ? 1 : 0)));
        }
    }

    /**
     * Collects every header and line error into one message before failing, so the caller sees all
     * problems at once; only when nothing failed does the second pass resolve packing settings.
     */
    private void matchTheBatchMainCheck(MatchBatch order, boolean matchByPacking) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isBlank(order.getOrderNo()))
            sb.append("单号不能为空").append("。");
        if (StringUtils.isBlank(order.getCustId())) {
            sb.append("客户id不能为空").append("。");
        } else if (CustDo.id(order.getCustId()) == null) {
            sb.append("客户id不存在").append("。");
        }
        if (StringUtils.isBlank(order.getStoreId())) {
            sb.append("仓库id不能为空").append("。");
        } else if (StoreDo.id(order.getStoreId()) == null) {
            sb.append("仓库id不存在").append("。");
        }
        if (StringUtils.isBlank(order.getTypeTobOrToc())) {
            sb.append("订单B端/C端( 不能为空)").append("。");
        } else if (!order.getTypeTobOrToc().equals("B端") && !order.getTypeTobOrToc().equals("C端")) {
            sb.append("订单B端/C端 只能为(B端 或 C端)").append("。");
        }
        if (null == order.getOrderSonType())
            sb.append("订单类型 不能为空 ").append("。");
        if (null == order.getPickupTime())
            sb.append("提货日期不能为空").append("。");
        if (null != order.getList() && !order.getList().isEmpty()) {
            for (Product p : order.getList()) {
                // Keeps the requested quantity, since matching later lowers productNum as stock is
                // taken.
                p.setProductNumOld(MyCopy.copy(p.getProductNum()));
                StringBuffer row = new StringBuffer();
                if (StringUtils.isBlank(p.getCguid()))
                    row.append("子单Id不能为空").append("。");
                if (StringUtils.isBlank(p.getProductId())) {
                    row.append("物品Id不能为空").append("。");
                } else if (MatDo.id(p.getProductId()) == null) {
                    row.append("物品id不存在").append("。");
                }
                if (null == p.getProductNum())
                    row.append("物品数量不能为空").append("。");
                Mat mat = MatDo.id(p.getProductId());
                // Items with iguarantee 1 are batch-managed: they are flagged ifBatch 1, need a
                // freshness range, and take the item's expiry days.
                if (null != mat && mat.getIguarantee() == 1) {
                    p.setIfBatch(1);
                    if (null == p.getFreshnessStart())
                        row.append("开始新鲜度不能为空").append("。");
                    if (null == p.getFreshnessEnd())
                        row.append("结束新鲜度不能为空").append("。");
                    p.setExpiredDays(mat.getIexpirydays().intValue());
                }
                if (!row.toString().isEmpty())
                    sb.append(row.toString());
            }
        } else {
            // An empty or absent line list fails here, which also keeps the second pass from
            // reading a null list.
            sb.append("子单信息不能为空").append("。");
        }
        if (sb.toString().isEmpty()) {
            Set<String> mess = new HashSet<>();
            for (Product v : order.getList()) {
                if (v.getIfBatch().intValue() == 1) {
                    if (matchByPacking) {
                        Packing packing = PackingDo.get_(order.getCustId(), v.getProductId());
                        // A missing packing configuration is noted and the line skipped, so every
                        // such line is reported; the set drops duplicate messages.
                        if (null == packing) {
                            mess.add("未找到包材配置 客戶（" + (CustDo.id(order.getCustId())).getName() + "） 物品（" + MatDo.id(v.getProductId()).getName() + "）");
                            continue;
                        }
                        v.setIfMoreBatch(packing.getIfMoreBatch());
                        v.setPackingId(packing.getCguid());
                        v.setPackingMatNum(packing.getPackingMatNum());
                        v.setPackingQuantity(new BigDecimal(v.getProductNum().intValue() / v.getPackingMatNum().intValue() + ((v.getProductNum().intValue() % v.getPackingMatNum().intValue() > 0) ? 1 : 0)));
                        continue;
                    }
                    // Without packing, batch-managed lines may draw from several batches.
                    v.setIfMoreBatch("是");
                }
            }
            if (!mess.isEmpty()) {
                order.setStatus(500);
                // The collected messages are stored as a JSON array string.
                order.setErroMessage(JSONObject.toJSONString(mess));
            }
        } else {
            order.setStatus(500);
            order.setErroMessage(sb.toString());
        }
    }
}
