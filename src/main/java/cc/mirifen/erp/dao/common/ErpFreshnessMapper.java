/*
 * Fetches the freshness row for one customer, store and shelf-life class, under the bound names
 * ErpCommonMapper.getFreshness also uses.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Freshness;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpFreshnessMapper extends BaseDao<String, String> {
	
	/**
	 * A single-row result: null when nothing matches, and several matching rows throw.
	 */
	@WriteDataSource
	Freshness getFreshness(@Param("customerId") String customerId, @Param("storeId") String storeId, @Param("shelfLifeClass") String shelfLifeClass);
	 
}
