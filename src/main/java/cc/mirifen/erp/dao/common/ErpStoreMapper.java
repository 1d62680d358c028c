/*
 * Reads stores: getObj returns one row matched by id, code or name, and search lists the rows
 * matching a text for one userId.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Store;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpStoreMapper extends BaseDao<String, String> {
	
	/**
	 * keyId binds as "id"; null on no row, and several matching rows throw.
	 */
	@WriteDataSource
	Store getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	List<Store> search(@Param("search") String search ,@Param("userId")String userId);
}
