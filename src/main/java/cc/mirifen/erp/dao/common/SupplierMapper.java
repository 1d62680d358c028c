/*
 * MyBatis mapper for Supplier: getObj yields one Supplier or null from id, code and name; search
 * returns a list for its search string.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Supplier;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SupplierMapper extends BaseDao<String, String> {
	
	/**
	 * Bound as id in the statement, not keyId.
	 */
	@WriteDataSource
	Supplier getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	List<Supplier> search(@Param("search") String search);
}
