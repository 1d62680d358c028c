package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.SalePrice;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpSalePriceMapper extends BaseDao<String, String> {

    /**
     * The sale price of one material for one customer, valid on pickupDate (a date string as the
     * caller has it). Null on no row; several matching rows throw.
     */
    @WriteDataSource
    SalePrice getObj(@Param("custId") String custId, @Param("matId") String matId, @Param("pickupDate") String pickupDate);
}
