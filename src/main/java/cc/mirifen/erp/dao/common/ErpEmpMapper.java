/*
 * Reads employees: getObj returns one row matched by id, code or name, and search lists the rows
 * matching a search text.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Emp;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpEmpMapper extends BaseDao<String, String> {
	
	/**
	 * keyId binds as "id"; null on no row, and several matching rows throw.
	 */
	@WriteDataSource
	Emp getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	List<Emp> search(@Param("search") String search);
}
