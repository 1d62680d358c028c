/*
 * Fetches the packing row of one customer and one material, bound as custId and matId; null on no
 * row, and several matches throw.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Packing;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpPackingMapper extends BaseDao<String, String> {
	
	@WriteDataSource
	Packing getObj(@Param("custId") String custId, @Param("matId")String matId );
}
