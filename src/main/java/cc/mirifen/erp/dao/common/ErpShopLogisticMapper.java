/*
 * Fetches the row of one shop and one logistic; the parameter named logistic binds as
 * "logisticId". Null on no row, and several rows throw.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.ShopLogistic;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpShopLogisticMapper extends BaseDao<String, String> {
	
	@WriteDataSource
	ShopLogistic getObj(@Param("shopId") String shopId, @Param("logisticId") String logistic);
}
