package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.config.entity.Log;
import cc.mirifen.erp.domain.batch.entity.CanUseQty;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OperationDataMapper extends BaseDao<String, String> {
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

}
