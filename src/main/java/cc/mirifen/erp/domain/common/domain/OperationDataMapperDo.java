/*
 * Static helpers that check requested material quantities against usable stock and forward ledger
 * and shop-token writes to the ErpOperationDataMapper bean. getCanUseQtys loads usable-quantity
 * rows for one store and the requested materials, keys both sides with getCanUseKey, sums requests
 * per key and gathers one message per shortfall into a single error result. The other methods pass
 * their arguments, some with a fixed bill-type label and flag, to the mapper; updateShopToken also
 * deletes the shop's cache entry after writing.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.config.imp.CacheMainDel;
import cc.mirifen.erp.dao.common.ErpOperationDataMapper;
import cc.mirifen.erp.domain.batch.entity.CanUseFiled;
import cc.mirifen.erp.domain.batch.entity.CanUseQty;
import cc.mirifen.erp.domain.common.ErpMain;
import cc.mirifen.erp.domain.common.entity.Shop;
import cc.mirifen.erp.util.method.Method;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OperationDataMapperDo implements Serializable{

    // key format: matId|storeId[|yyyyMMdd]
    public static String getCanUseKey(String storeId,String matId,Date productionDate){
        StringBuffer sb=new StringBuffer();
        sb.append(matId).append("|");
        sb.append(storeId);
        // Without a production date the third segment is left off, so storeId S1 and matId M1 give
        // "M1|S1", and every undated line for that material shares one key.
        if(null!=productionDate){
            sb.append("|").append(DateUtils.formatDate(productionDate,"yyyyMMdd"));
        }
        return sb.toString();
    }

    // returns an error listing every material/batch whose requested quantity exceeds the usable stock
    public static BaseJsonVo<String> getCanUseQtys(String storeId, List<CanUseFiled> mats, Object notInOrderType){
        List<String> matIds = mats.stream().map(v -> v.getMatId()).collect(Collectors.toList());
        List<CanUseQty> list = getCanUseQty(storeId, matIds, notInOrderType);
        // Collectors.toMap throws IllegalStateException if two returned rows share a getOneKey,
        // and a request group only finds its row when getOneKey equals the getCanUseKey string
        // exactly.
        Map<String, CanUseQty> canUseMap = list.stream().collect(Collectors.toMap(m -> m.getOneKey(), canUseQty -> canUseQty));
        Map<String, List<CanUseFiled>> mapGroup = mats.stream().collect(Collectors.groupingBy(s ->
            getCanUseKey(storeId, s.getMatId(), s.getProductionDate())
        ));

        StringBuffer sb = new StringBuffer();
        for(Map.Entry<String,List<CanUseFiled>> group : mapGroup.entrySet()){
            // Sums every requested line under the key, so lines of 3 and 4 give 7; a null matNum
            // would throw NullPointerException inside add.
            BigDecimal matNumSum = group.getValue().stream().map(v -> v.getMatNum()).reduce(BigDecimal.ZERO, (t,u)->t.add(u));
            if(canUseMap.containsKey(group.getKey())){
                BigDecimal diff =matNumSum.subtract(canUseMap.get(group.getKey()).getCanUseQty());
                // Only a positive difference is reported: 7 requested against 5 usable gives a
                // difference of 2, while 5 or fewer requested adds nothing.
                if(diff.doubleValue() > 0D ){
                    sb.append("仓库(").append(ErpMain.store.id(storeId).getName()).append(")物品(")
                        .append(ErpMain.mat.id(group.getValue().get(0).getMatId()).getName());
                    if(null!=group.getValue().get(0).getProductionDate()){
                        sb.append("- 批次 :").append(DateUtils.formatDate(group.getValue().get(0).getProductionDate(),"yyyyMMdd"));
                    }
                    sb.append(")台账差(" +diff.doubleValue()+")个").append("。");

                }
            }else{
                // With no usable-quantity row for the key, the whole requested sum is reported as
                // the shortfall.
                sb.append("仓库(").append(ErpMain.store.id(storeId).getName()).append(")物品(")
                    .append(ErpMain.mat.id(group.getValue().get(0).getMatId()).getName());
                if(null!=group.getValue().get(0).getProductionDate()){
                    sb.append("- 批次 :").append(DateUtils.formatDate(group.getValue().get(0).getProductionDate(),"yyyyMMdd"));
                }
                sb.append(") ").append("台账差(" +matNumSum.doubleValue()+")个").append("。");

            }
        }

        // Any appended message turns the result into an error carrying all messages; otherwise
        // success with an empty string.
        if(!sb.toString().equals("")){
            return BaseJsonVo.error(sb.toString());
        }
        return BaseJsonVo.success("");
    }

    private static List<CanUseQty> getCanUseQty(Object storeIds,Object matIds,Object notInOrderType){
        return Method.getBean(ErpOperationDataMapper.class).getCanUseQty(storeIds,matIds,notInOrderType);

    }

    public static void updateShopToken(String id, String shopToken) {
        Method.getBean(ErpOperationDataMapper.class).updateShopToken(id,shopToken);
        // The cache entry is deleted after the database update, so a later read reloads the shop
        // with the new token.
        CacheMainDel.delete(Shop.delteCache(id));
    }


    public static void saveDispatchOrderAccountDetails(String mainId,String storeId){
        // Fixed bill-type label "发货单" and flag "0" are passed in place of caller values.
        Method.getBean(ErpOperationDataMapper.class).saveDispatchOrderAccountDetails(mainId,storeId,"发货单","0");
    }

    public static void saveStoreOrderAccountDetails(String mainId,String storeId,String billType,String inOuttype){
        Method.getBean(ErpOperationDataMapper.class).saveStoreOrderAccountDetails(mainId,storeId,billType,inOuttype);
    }

    public static void savePuStoreOrderAccountDetails(String mainId,String storeId){
        // Fixed bill-type label "采购入库单" and flag "1" are passed in place of caller values.
        Method.getBean(ErpOperationDataMapper.class).savePuStoreOrderAccountDetails(mainId,storeId,"采购入库单","1");
    }
}
