/*
 * MyBatis mapper with one lookup: getObj returns a single U8Store or null, bound by id and
 * financeSouceSeq.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.U8Store;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface U8StoreMapper extends BaseDao<String, String> {
	
	/**
	 * keyId reaches the statement as id.
	 */
	@WriteDataSource
	U8Store getObj(@Param("id") String keyId, @Param("financeSouceSeq") String financeSouceSeq);
}
