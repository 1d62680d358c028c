/*
 * Checks and records stock movements for one store at a time. Batch matching and bulk availability
 * checks take a per-store lock from ErpRedisReturnLock and run the caller's success or failure
 * callback inside that locked section. Order confirmation loads an order by number and type,
 * re-checks its status under the same store lock, and compares its detail quantities with the map
 * the caller supplies. On a full match it writes ledger records and updates the order status;
 * otherwise it stores the mismatch text on the order. Availability checks group requested lines by
 * the key from getCanUseKey and compare summed quantities with the stock rows the mapper returns.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.config.imp.CacheMainDel;
import cc.mirifen.erp.dao.common.ErpOperationDataMapper;
import cc.mirifen.erp.domain.batch.MatchTheBatchDo;
import cc.mirifen.erp.domain.batch.entity.CanUseFiled;
import cc.mirifen.erp.domain.batch.entity.CanUseQty;
import cc.mirifen.erp.domain.batch.entity.batch.MatchBatch;
import cc.mirifen.erp.domain.common.ErpMain;
import cc.mirifen.erp.domain.common.entity.Mat;
import cc.mirifen.erp.domain.common.entity.Order;
import cc.mirifen.erp.domain.common.entity.Shop;
import cc.mirifen.erp.util.GetBean;
import cc.mirifen.erp.util.MyDateUtil;
import cc.mirifen.erp.util.method.AtoB;
import cc.mirifen.erp.util.method.Error_;
import cc.mirifen.erp.util.method.Method;
import cc.mirifen.erp.util.method.No_;
import cc.mirifen.erp.util.method.Ok_;
import cc.mirifen.erp.util.method.Success_;
import cc.mirifen.erp.util.method.ToCanUseFiled;
import cc.mirifen.erp.util.redisLock.ErpRedisReturnLock;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperationDataDo implements Serializable {

    /**
     * Used only to log how many milliseconds each batch match takes, measured from inside the
     * lock.
     */
    private static Logger log = LoggerFactory.getLogger("OperationDataDo");

    /*
    * 匹配批次
    * */
    public static <T> MatchBatch matchingBatchs(T obj, AtoB<T, MatchBatch> atob, Ok_<MatchBatch, T> ok_, No_<MatchBatch, T> no_){
        // A null input returns a status-500 MatchBatch directly, with no conversion, no lock and
        // no callback.
        if(null == obj){
            MatchBatch matchBatch = new MatchBatch();
            matchBatch.setStatus(500);
            matchBatch.setErroMessage("参数错误 未查询到要转换的数据");
            return matchBatch;
        }
        // Conversion must come before locking, because the lock key is the store id read from the
        // converted batch.
        MatchBatch matchBatch = atob.aToB(obj);
        // Matching and the chosen callback both run inside the store's locked section, and the
        // lambda returns the matched batch as the lock's result.
        return GetBean.getBean(ErpRedisReturnLock.class).myLock(matchBatch.getStoreId(), () -> {
            long startTime = System.currentTimeMillis();
            MatchBatch batch = GetBean.getBean(MatchTheBatchDo.class).matcBatchByOrder(matchBatch);
            // Any status other than 200 goes to no_, and only 200 reaches ok_. Both callbacks
            // receive the matched batch and the caller's original object.
            if(batch.getStatus() != 200){
                no_.no(batch, obj);
            }else{
                ok_.ok(batch, obj);
            }
            log.info("匹配批次总共耗时 ：{}", System.currentTimeMillis() - startTime);
            return batch;
        });
    }

    /*
    * 匹配批次 没有lockException 异常
    * */
    public static <T> BaseJsonVo<MatchBatch> matchingBatchsNoTry(T obj, AtoB<T, MatchBatch> atob, Ok_<MatchBatch, T> ok_, No_<MatchBatch, T> no_){
        // Null handling is the same as in matchingBatchs, but the 500 status and message are also
        // set on the BaseJsonVo that wraps the batch.
        if(null == obj){
            MatchBatch matchBatch = new MatchBatch();
            matchBatch.setStatus(500);
            matchBatch.setErroMessage("参数错误 未查询到要转换的数据");
            return new BaseJsonVo<>(500, "参数错误 未查询到要转换的数据", matchBatch);
        }
        MatchBatch matchBatch = atob.aToB(obj);
        // Only the locking call differs from matchingBatchs: lockNoTry returns a BaseJsonVo.
        // Matching, callback choice and timing are the same.
        return GetBean.getBean(ErpRedisReturnLock.class).lockNoTry(matchBatch.getStoreId(), () -> {
            long startTime = System.currentTimeMillis();
            MatchBatch batch = GetBean.getBean(MatchTheBatchDo.class).matcBatchByOrder(matchBatch);
            if(batch.getStatus() != 200){
                no_.no(batch, obj);
            }else{
                ok_.ok(batch, obj);
            }
            log.info("匹配批次总共耗时 ：{}", System.currentTimeMillis() - startTime);
            return batch;
        });
    }

    /*
    * 奇门订单确认
    * @param orderNO 单号
    * @param qimenDatas 奇门获取的数据库存数据
    * @param type 1 发货单 2 出入库单 3 采购入库单
    * */
    public static BaseJsonVo<String> qimenConfirm(String orderNO, Map<String, BigDecimal> qimenDatas, int type){
        //获取订单信息
        Order order = Method.getBean(ErpOperationDataMapper.class).getOrder(orderNO, "" + type);
        // The order is looked up by number, with the type passed as a string. An unknown order
        // returns 500 before any lock is taken.
        if(null == order){
            return new BaseJsonVo<>(500, "订单不存在");
        }
        // A status of 2 means the order is already confirmed, and this returns success without
        // taking the lock. Types other than 1 to 3 skip this check. It is read again under the
        // lock, where a confirmation that ran meanwhile shows.
        if(type == 1){
            if(order.getStatus() == 2){
                return new BaseJsonVo<>(200, "订单已确认，无需重复确认");
            }
        }else  if(type == 2){
            if(order.getStatus() == 2){
                return new BaseJsonVo<>(200, "订单已确认，无需重复确认");
            }
        }else if(type == 3){
            if(order.getStatus() == 2){
                return new BaseJsonVo<>(200, "订单已确认，无需重复确认");

            }
        }
        // The lock key is the order's store id, the same key used by batch matching and
        // availability checks for that store.
        return GetBean.getBean(ErpRedisReturnLock.class).myLock(order.getStoreId(), () -> {
            if(Method.getBean(ErpOperationDataMapper.class).getOrder(orderNO, "" + type).getStatus() == 2){
                return new BaseJsonVo<>(200, "订单已确认，无需重复确认");
            }
            // The order read before the lock is passed on. After this point only its store id,
            // main id, bill type and in/out type are used.
            return qimenConfirmDiff(orderNO, order, qimenDatas, type);
        });
    }

    /*
    * 批量校验可用库存数据
    * @param oldList 要检验的old数据
    * @param toCanUseFiled old数据转新数据接口
    * @param success_ 满足条件 回调函数
    * @param error_ 不满足条件 回到函数 form 错误信息
    * */
    public static <M> BaseJsonVo<String> checkCanUseQtys(String storeId, Object notInOrderType, List<M> oldList, ToCanUseFiled<M> toCanUseFiled, Success_ success_, Error_ error_){
        // The availability check and the chosen callback both run under the store's lock.
        return GetBean.getBean(ErpRedisReturnLock.class).myLock(storeId, () -> {
            // toCanUseFiled turns the caller's lines into CanUseFiled rows. notInOrderType reaches
            // the mapper query unchanged.
            BaseJsonVo<String> baseJsonVo = OperationDataDo.getCanUseQtys(storeId, toCanUseFiled.toCanUseFiled(oldList), notInOrderType);
            // Only status 200 calls success_. Any other status passes the built shortage message
            // to error_, and the same result is returned in both cases.
            if(baseJsonVo.getStatus() == 200){
                success_.success();
            }else{
                error_.error(baseJsonVo.getMessage());
            }
            return baseJsonVo;
        });
    }

    /*
    * 发货确认调用 把发货单的商品记录到可用库存表
    * */
    public static void saveDispatchOrderAccountDetails(String mainId, String storeId){
        // Writes the dispatch order's lines through the mapper with a fixed dispatch-bill label
        // and the flag "0", the same value saveStoreOrderOut passes.
        Method.getBean(ErpOperationDataMapper.class).saveDispatchOrderAccountDetails(mainId, storeId, "发货单", "0");
    }


    /*
     * 出库单
     * */
    public static void saveStoreOrderOut(String mainId, String storeId, String billType){
        OperationDataDo.saveStoreOrderAccountDetails(mainId, storeId, billType, "0");
    }
    /*
    * 入库单
    * */
    public static void saveStoreOrderIn(String mainId, String storeId, String billType){
        OperationDataDo.saveStoreOrderAccountDetails(mainId, storeId, billType, "1");
    }

    /**
     * Purchase receipts are written with a fixed purchase-receipt label and the flag "1", the same
     * value saveStoreOrderIn passes.
     */
    public static void savePuStoreOrderAccountDetails(String mainId,String storeId) {
        Method.getBean(ErpOperationDataMapper.class).savePuStoreOrderAccountDetails(mainId, storeId, "采购入库单", "1");
    }

    //获取关键字
    public static String getCanUseKey(String storeId, String matId, Date productionDate){
        // The key is material id, a pipe, then store id. For example, matId M1 and storeId S1 give
        // "M1|S1". With a production date and 30 expiry days it becomes "M1|S1|<yyyy-MM-dd>|30".
        StringBuffer sb = new StringBuffer();
        sb.append(matId).append("|");
        sb.append(storeId);
        //保质期管理
        Mat mat = ErpMain.mat.id(matId);
        // Date and expiry days are added only when a production date is given and the material has
        // expiry days. Otherwise all lines for that material and store share one key, whatever
        // their dates.
        if(null != productionDate && null != mat.getIexpirydays()){
            sb.append("|").append(MyDateUtil.formatDate(productionDate, "yyyy-MM-dd"));
            sb.append("|").append(ErpMain.mat.id(matId).getIexpirydays());
        }
        return sb.toString();
    }

    //可用库存数据校验
    private static BaseJsonVo<String> getCanUseQtys(String storeId, List<CanUseFiled> mats, Object notInOrderType){
        //根据物料id和仓库id获取可用库存
        Set<String> matIds = mats.stream().map(v -> v.getMatId()).collect(Collectors.toSet());
        //获取canUseQty信息
        List<CanUseQty> list = OperationDataDo.getCanUseQty(storeId, matIds, notInOrderType);
        //把可用库存存入hashmap
        Map<String, CanUseQty> canUseMap = list.stream().collect(Collectors.toMap(CanUseQty::getOneKey, Function.identity(), (k1, k2) -> k1));
        //按关键字分组
        Map<String, List<CanUseFiled>> mapGroup = mats.stream().collect(Collectors.groupingBy(s -> OperationDataDo.getCanUseKey(storeId, s.getMatId(), s.getProductionDate())));
        // Material ids from the requested lines limit the stock query. Stock rows are indexed by
        // getOneKey, keeping the first of any duplicates. Requested lines are grouped by
        // getCanUseKey, so each group's summed quantity is checked against one stock row. A group
        // is found only when the two key formats produce equal strings. Each short group adds one
        // sentence to this buffer.
        StringBuffer sb = new StringBuffer();
        for(Map.Entry<String, List<CanUseFiled>> group : mapGroup.entrySet()){
            //商品的校验
            BigDecimal matNumSum = group.getValue().stream().map(v -> v.getMatNum()).reduce(BigDecimal.ZERO, BigDecimal::add);
            // When a stock row exists, only a positive difference is reported. For example, lines
            // of 3 and 4 against 5 available give 7 - 5 = 2 short. A sum of 5 or less reports
            // nothing.
            if(canUseMap.containsKey(group.getKey())){
                BigDecimal diff = matNumSum.subtract(canUseMap.get(group.getKey()).getCanUseQty());
                //可用库存不足
                if(diff.doubleValue() > 0){
                    // The name and date come from the group's first line. Every line in a group
                    // has the same material, but they share a date only when the key carries one.
                    sb.append("物品(" + ErpMain.mat.id(group.getValue().get(0).getMatId()).getName());
                    if(null != group.getValue().get(0).getProductionDate()){
                        sb.append("- 生产日期 :").append(MyDateUtil.formatDate(group.getValue().get(0).getProductionDate(), "yyyy-MM-dd"));
                    }
                    sb.append(")台账差(" + diff.doubleValue() +  ")个").append("。");
                }
            }else{
                // With no stock row under this key, the whole summed quantity is reported as the
                // shortfall. For example, lines of 3 and 4 report 7.
                sb.append("物品(" + ErpMain.mat.id(group.getValue().get(0).getMatId()).getName());
                if(null != group.getValue().get(0).getProductionDate()){
                    sb.append("- 生产日期 :").append(MyDateUtil.formatDate(group.getValue().get(0).getProductionDate(), "yyyy-MM-dd"));
                }
                sb.append(") 台账差(" + matNumSum.doubleValue() +  ")个").append("。");
            }
        }
        // Any shortage fails the whole check with status 500, and all messages are prefixed with
        // the store name. An empty request list builds no groups and falls through to the default
        // BaseJsonVo.
        if(!sb.toString().equals("")){
            return new BaseJsonVo<>(500,"仓库(" + ErpMain.store.id(storeId).getName() + ")" + sb.toString());
        }
        return new BaseJsonVo<>();
    }

    //获取可用库存数据
    private static List<CanUseQty> getCanUseQty(Object storeIds, Object matIds, Object notInOrderType){
        // Pass-through to the mapper. The store id, the material-id set and notInOrderType are all
        // passed as plain Objects.
        return Method.getBean(ErpOperationDataMapper.class).getCanUseQty(storeIds, matIds, notInOrderType);
    }

    //比较奇门返回数据和订单产品数据是否一致
    private static BaseJsonVo<String> qimenConfirmDiff(String orderNO, Order order, Map<String, BigDecimal> qimenDatas, int type){
        // Types other than 1 to 3 keep this empty map, so the comparison then flags only the lines
        // present in qimenDatas.
        Map<String, BigDecimal> oldDatas = new HashMap<>();
        if(type == 1){
            oldDatas = getDispatchProduct(orderNO);
        }else if(type == 2){
            oldDatas = getStockRecordDetail(orderNO);
        }else if(type == 3){
            oldDatas = getStockPuDetail(orderNO);
        }
        BaseJsonVo<String> baseJsonVo = qimenConfirmDiff(oldDatas, qimenDatas);
        // A mismatch only stores the message on the order and leaves its status as it was, so a
        // later confirmation attempt is not stopped by the status-2 checks.
        if(baseJsonVo.getStatus() != 200){
            Method.getBean(ErpOperationDataMapper.class).updateErrMsg(orderNO, baseJsonVo.getMessage(), "" + type);
        }else{
            //把记录存入可用库存记录表
            if(type == 1){   //发货单
                OperationDataDo.saveDispatchOrderAccountDetails(order.getMainId(), order.getStoreId());
            }else if(type == 2){
                //出入库单
                if(order.getType() == 0){
                    // For type 2, the order's own type picks the direction: 0 writes outbound and
                    // 1 writes inbound. Any other value writes no ledger records, but the status
                    // is still updated below.
                    OperationDataDo.saveStoreOrderOut(order.getMainId(), order.getStoreId(), order.getBillType());

                }else if(order.getType() == 1){
                    OperationDataDo.saveStoreOrderIn(order.getMainId(), order.getStoreId(), order.getBillType());
                }
            }else if(type == 3){
                OperationDataDo.savePuStoreOrderAccountDetails(order.getMainId(), order.getStoreId());
            }
            // The order is marked confirmed after the ledger writes and inside the store lock.
            // Later calls then return early at the status-2 checks in qimenConfirm.
            Method.getBean(ErpOperationDataMapper.class).updateStatus(orderNO, "" + type);
        }
        return baseJsonVo;
    }

    /*
    * 比较奇门和订单产品数据是否一致
    * @param oldDatas 原来订单产品数据
    * @param qimenDatas 奇门订单返回数据
    * */
    private static BaseJsonVo<String> qimenConfirmDiff(Map<String, BigDecimal> oldDatas, Map<String, BigDecimal> qimenDatas){
        // Three passes fill this buffer. The first flags order keys missing from qimenDatas, the
        // second flags qimenDatas keys missing from the order, and the third flags keys present in
        // both whose quantities differ.
        StringBuffer sb = new StringBuffer();
        //校验订单是否存在
        for(Map.Entry<String, BigDecimal> entry : oldDatas.entrySet()){
            if(!qimenDatas.containsKey(entry.getKey())){
                // Keys are split on the pipe. A single part means a plain material. Otherwise part
                // 0 is the material id and part 2 is shown as the production date.
                String[] keyParts = entry.getKey().split("\\|");
                //普通商品
                if(keyParts.length == 1){
                    sb.append("订单中 商品(" + ErpMain.mat.id(keyParts[0]).getName()
                            + ")数量 (" + String.valueOf(entry.getValue()) + ") 奇门未返回。\n");
                }else{
                    sb.append("订单中 批次管理商品(" + ErpMain.mat.id(keyParts[0]).getName()
                            + ") 生产日期(" + keyParts[2] + ") 数量 (" + String.valueOf(entry.getValue())
                            + ") 奇门未返回。\n");
                }
            }
        }
        //校验奇门返回数据是否存在于订单
        for(Map.Entry<String, BigDecimal> entry : qimenDatas.entrySet()){
            if(!oldDatas.containsKey(entry.getKey())){
                String[] keyParts = entry.getKey().split("\\|");
                //普通商品
                if(keyParts.length == 1){
                    sb.append("奇门确认中 商品(" + ErpMain.mat.id(keyParts[0]).getName()
                            + ") 数量 (" + String.valueOf(entry.getValue())
                            + ") 返回数据在订单中不存在。\n");
                }else{
                    sb.append("奇门确认中 批次管理商品(" + ErpMain.mat.id(keyParts[0]).getName()
                            + ") 生产日期(" + keyParts[2] + ") 数量 (" + String.valueOf(entry.getValue())
                            + ") 返回数据在订单中不存在。\n");
                }
            }
        }
        for(Map.Entry<String, BigDecimal> entry : oldDatas.entrySet()){
            if(qimenDatas.containsKey(entry.getKey())){
                // Quantities are compared with subtract and doubleValue, so scale is ignored: 5
                // and 5.00 match here, although BigDecimal.equals would treat them as different.
                // For example, order {A:5} against {A:5.00, B:2} reports only B, from the second
                // pass.
                if(entry.getValue().subtract(qimenDatas.get(entry.getKey())).doubleValue() != 0){
                    String[] keyParts = entry.getKey().split("\\|");
                    //普通商品
                    if(keyParts.length == 1){
                        sb.append("订单中 商品(" + ErpMain.mat.id(keyParts[0]).getName()
                                + ") 数量 (" + String.valueOf(entry.getValue()) + ") 跟奇门确认返回 数量("
                                + String.valueOf(qimenDatas.get(entry.getKey()))
                                + ")不一致。\n");
                    }else{
                        sb.append("订单中 批次管理商品(" + ErpMain.mat.id(keyParts[0]).getName()
                                + ") 生产日期(" + keyParts[2] + ") 数量 (" + String.valueOf(entry.getValue()) + ") 奇门未返回 数量("
                                + String.valueOf(qimenDatas.get(entry.getKey()))
                                + ")不一致。\n");
                    }
                }
            }
        }
        // Messages from all three passes are returned together in one status-500 result.
        if(!sb.toString().equals("")){
            return new BaseJsonVo<>(500, sb.toString());
        }
        return new BaseJsonVo<>();
    }

    //获取发货明细
    private static Map<String, BigDecimal> getDispatchProduct(String dispatchNo){
        List<CanUseQty> list = Method.getBean(ErpOperationDataMapper.class).getDispatchProduct(dispatchNo);
        // toMap without a merge function throws IllegalStateException if two detail rows give the
        // same getOneKey. The value stored for each key is the row's canUseQty. The two detail
        // loaders below work the same way.
        return list.stream().collect(Collectors.toMap(CanUseQty::getOneKey, CanUseQty::getCanUseQty));
    }

    //获取出入库明细
    private static Map<String, BigDecimal> getStockRecordDetail(String billCode){
        List<CanUseQty> list = Method.getBean(ErpOperationDataMapper.class).getStockRecordDetail(billCode);
        return list.stream().collect(Collectors.toMap(CanUseQty::getOneKey, CanUseQty::getCanUseQty));
    }

    //获取采购入库单明细
    private static Map<String, BigDecimal> getStockPuDetail(String billCode){
        List<CanUseQty> list = Method.getBean(ErpOperationDataMapper.class).getStockPuDetail(billCode);
        return list.stream().collect(Collectors.toMap(CanUseQty::getOneKey, CanUseQty::getCanUseQty));
    }

    /*
     * 更新店铺token
     * @param id 店铺id
     * @param shopToken 更新店铺token
     * */
    public static void updateShopToken(String id, String shopToken) {
        Method.getBean(ErpOperationDataMapper.class).updateShopToken(id, shopToken);
        // The cache entry named by Shop.delteCache(id) is deleted only after the token is written,
        // so a reload after this call reads the new token.
        CacheMainDel.delete(Shop.delteCache(id));
    }

    /*出入库可用库存记录表保存
     * @param inOuttype 0 出库 1 入库
     * */
    public static void saveStoreOrderAccountDetails(String mainId, String storeId, String billType, String inOuttype){
        Method.getBean(ErpOperationDataMapper.class).saveStoreOrderAccountDetails(mainId, storeId, billType, inOuttype);
    }
}
