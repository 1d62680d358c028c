/*
 * Reads material classes: getObj returns one row matched by id, code or name, and search lists the
 * rows matching a search text.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.MatClass;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpMatClassMapper extends BaseDao<String, String> {
	
	/**
	 * keyId binds as "id"; null on no row, and several matching rows throw.
	 */
	@WriteDataSource
	MatClass getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	List<MatClass> search(@Param("search") String search);
}
