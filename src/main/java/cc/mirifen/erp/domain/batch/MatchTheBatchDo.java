/*
 * Validates a batch-match order, then assigns packing settings to batch-tracked lines. It hands
 * stock matching to MatchTheBatchDoTobOrToc and then works out how many packs each matched date
 * uses. Every step writes its errors into the order itself by setting status 500 and erroMessage,
 * and matcBatchByOrder runs each later step only while the status is still 200. An order is B-side
 * when its type is "B端" and its sub-type is 1, 5 or 13, and only then are packing configs looked
 * up and pack counts computed. The whole call runs in one transaction that is rolled back on any
 * exception.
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

import com.alibaba.fastjson2.JSONObject;

import io.micrometer.common.util.StringUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MatchTheBatchDo {

    private static Logger log = LoggerFactory.getLogger("MatchTheBatchDo");

    /**
     * Does the per-line stock allocation once validation and packing setup have passed.
     */
    @Autowired
    private MatchTheBatchDoTobOrToc matchTheBatchDoTobOrToc;

    @Transactional(rollbackFor = Exception.class)
    public MatchBatch matcBatchByOrder(MatchBatch o) {
        checkOrder(o);
        // checkOrder only ever sets 500, so nothing below runs unless the order still carries
        // status 200 after validation.
        if (o.getStatus() == 200) {
            boolean toB = false;
            // Reached only after checkOrder has rejected a blank type and a null sub-type, so
            // these calls see set values.
            if (o.getTypeTobOrToc().equals("B端") && (o.getOrderSonType() == 1 || o.getOrderSonType() == 5 || o.getOrderSonType() == 13))
                toB = true;

            // Packing errors set status 500, which stops both the matching and the pack counting
            // below.
            checkOrderPacking(o, toB);
            if (o.getStatus() == 200) matchTheBatchDoTobOrToc.matchTobOrTocByOrder(o, toB);
            if (o.getStatus() == 200) sumPackingQuantity(o);
        }
        return o;
    }

    private void sumPackingQuantity(MatchBatch o) {
        for (Product p : o.getList()) {
            // packingId is set only by the B-side packing step, so C-side lines and lines with no
            // recorded match are skipped.
            if (StringUtils.isNotBlank(p.getPackingId()) && null != p.getReturnMap()) {
                if (!p.getReturnMap().isEmpty()) {
                    for (Map.Entry<String, ReturnProduct> entry : p.getReturnMap().entrySet()) {
                        // Ceiling division on integer parts: 25 matched units at 10 per pack give
                        // 2 + 1 = 3 packs. Fractions are dropped by intValue, and a packingMatNum
                        // of zero throws ArithmeticException.
                        entry.getValue().setPackingQuantity(new BigDecimal(entry.getValue().getProductNum().intValue() / p.getPackingMatNum().intValue() + ((entry.getValue().getProductNum().intValue() % p.getPackingMatNum().intValue()) > 0 ? 1:0)));
                    }
                }
            }
        }
    }

    private void checkOrderPacking(MatchBatch order,boolean matchByPacking) {
        // A set, so a repeated missing customer/product pair is reported only once.
        Set<String> mess = new HashSet<>();
        for (Product v : order.getList()) {
            if (v.getIfBatch() == 1) {
                if(matchByPacking){
                    // Packing config is looked up per customer and item. A miss is collected and
                    // the line skipped, so every missing pair is reported together.
                    Packing packing = PackingDo.get_(order.getCustId(), v.getProductId());
                    if (null == packing) {
                        mess.add("未找到包材配置 " + "客戶（" + CustDo.id(order.getCustId()).getName() + "） " + "物品（" + MatDo.id(v.getProductId()).getName() + "）");
                        continue;
                    }
                    v.setIfMoreBatch(packing.getIfMoreBatch());
                    v.setPackingId(packing.getCguid());
                    v.setPackingMatNum(packing.getPackingMatNum());
                    // Packs needed for the whole requested quantity, rounded up the same way as in
                    // sumPackingQuantity.
                    v.setPackingQuantity(new BigDecimal(v.getProductNum().intValue() / v.getPackingMatNum().intValue() + (v.getProductNum().intValue() % v.getPackingMatNum().intValue() > 0 ? 1 : 0)));
                }else {
                    // C-side batch lines are always marked with the value that the matcher treats
                    // as multi-batch.
                    v.setIfMoreBatch("是");
                }
            }
        }
        if (!mess.isEmpty()) {
            order.setStatus(500);
            order.setErroMessage(JSONObject.toJSONString(mess));
        }
    }

    /**
     * Collects every problem in one pass rather than stopping at the first, so erroMessage holds
     * the full list.
     */
    public void checkOrder(MatchBatch order) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isBlank(order.getOrderNo())) sb.append("单号不能为空").append("。");
        if (StringUtils.isBlank(order.getCustId())) sb.append("客户id不能为空").append("。");
        else if (CustDo.id(order.getCustId()) == null) sb.append("客户id不存在").append("。");
        if (StringUtils.isBlank(order.getStoreId())) sb.append("仓库id不能为空").append("。");
        else if (StoreDo.id(order.getStoreId()) == null) sb.append("仓库id不存在").append("。");
        if (StringUtils.isBlank(order.getTypeTobOrToc()))  sb.append("订单B端/C端( 不能为空)").append("。");
        else if(!order.getTypeTobOrToc().equals("B端") && !order.getTypeTobOrToc().equals("C端")) sb.append("订单B端/C端 只能为(B端 或 C端)").append("。");
        if (null == order.getOrderSonType()) sb.append("订单类型 不能为空 ").append("。");
        if (null == order.getPickupTime()) sb.append("提货日期不能为空").append("。");
        if (null == order.getList() || order.getList().isEmpty()) sb.append("子单信息不能为空").append("。");
        else {
            for (Product p : order.getList()) {
                // Snapshot of the requested quantity, taken before any matching step works on the
                // line.
                p.setProductNumOld(MyCopy.copy(p.getProductNum(), BigDecimal.class));
                StringBuffer row = new StringBuffer();
                if (StringUtils.isBlank(p.getCguid())) row.append("子单Id不能为空").append("。");
                if (StringUtils.isBlank(p.getProductId())) row.append("物品Id不能为空").append("。");
                else if (MatDo.id(p.getProductId()) == null) row.append("物品id不存在").append("。");
                if (null == p.getProductNum()) row.append("物品数量不能为空").append("。");
                Mat mat = MatDo.id(p.getProductId());
                // Items with iguarantee 1 are batch-tracked: they need a freshness window and take
                // their shelf life from iexpirydays. Any other item stays a non-batch line.
                if (mat != null && mat.getIguarantee() == 1) {
                    p.setIfBatch(1);
                    if (null == p.getFreshnessStart()) row.append("开始新鲜度不能为空").append("。");
                    if (null == p.getFreshnessEnd()) row.append("结束新鲜度不能为空").append("。");
                    p.setExpiredDays(mat.getIexpirydays().intValue());
                }
                if (!row.toString().isEmpty()) sb.append(row.toString());
            }
        }
        // Any message fails the order; an order with no problems keeps its incoming status.
        if (!sb.toString().isEmpty()) {
            order.setStatus(500);
            order.setErroMessage(sb.toString());
        }
    }

}
