package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.config.entity.Log;
import cc.mirifen.erp.domain.batch.entity.CanUseQty;
import cc.mirifen.erp.domain.common.entity.Order;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpOperationDataMapper extends BaseDao<String, String> {
    /**
     * strMatId binds as "matIds" and strOrderType as "notInOrderType". Both are Object, so the SQL
     * fixes their shape.
     */
    @WriteDataSource
    List<CanUseQty> getCanUseQty(@Param("storeId") Object storeId, @Param("matIds") Object strMatId, @Param("notInOrderType") Object strOrderType);

    @WriteDataSource
    void updateShopToken(@Param("id") String id, @Param("shopToken") String token);

    /**
     * Returns void, so the count of rows written is not reported back.
     */
    @WriteDataSource
    void saveDispatchOrderAccountDetails(@Param("mainId") String id, @Param("storeId") String storeId,
                                         @Param("billType") String billType, @Param("inOuttype") String inOuttype);

    @WriteDataSource
    void saveStoreOrderAccountDetails(@Param("mainId") String id, @Param("storeId") String storeId,
                                      @Param("billType") String billType, @Param("inOuttype") String inOuttype);

    @WriteDataSource
    void savePuStoreOrderAccountDetails(@Param("mainId") String id, @Param("storeId") String storeId,
                                        @Param("billType") String billType, @Param("inOuttype") String inOuttype);
    @WriteDataSource
    void addLog(Log log);

    /**
     * The order behind a Qimen confirmation. type: "1" dispatch order, "2" stock record (its
     * Order.type 0 out / 1 in, billType), "3" purchase receipt. Order.status 2 = confirmed.
     * Null when there is no such order.
     */
    @WriteDataSource
    Order getOrder(@Param("orderNo") String orderNo, @Param("type") String type);

    /**
     * Stores errMsg on the order (orderNo of that type) whose confirmation did not match.
     */
    @WriteDataSource
    void updateErrMsg(@Param("orderNo") String orderNo, @Param("errMsg") String errMsg, @Param("type") String type);

    /**
     * Marks the order (orderNo of that type) confirmed (status 2).
     */
    @WriteDataSource
    void updateStatus(@Param("orderNo") String orderNo, @Param("type") String type);

    /**
     * The lines of one dispatch order, one row per key: oneKey is matId for a line without
     * production date, else matId|storeId|yyyy-MM-dd; canUseQty is the quantity. No key twice.
     */
    @WriteDataSource
    List<CanUseQty> getDispatchProduct(@Param("dispatchNo") String dispatchNo);

    /**
     * The lines of one stock record, keyed as in getDispatchProduct.
     */
    @WriteDataSource
    List<CanUseQty> getStockRecordDetail(@Param("billCode") String billCode);

    /**
     * The lines of one purchase receipt, keyed as in getDispatchProduct.
     */
    @WriteDataSource
    List<CanUseQty> getStockPuDetail(@Param("billCode") String billCode);

    /**
     * The dispatch order with this delivery order code, as a row (LockOmsAop reads its int
     * columns deliveryIntoWarehouse and receiptFlag). Null on no row.
     */
    @WriteDataSource
    JSONObject getByOrder(@Param("deliveryOrderCode") String deliveryOrderCode);
}
