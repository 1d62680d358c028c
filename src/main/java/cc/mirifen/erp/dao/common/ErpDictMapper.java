/*
 * Reads dictionary entries under a parentCode: getObj finds one entry by id, code or name, and
 * search lists the entries matching a text.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Dict;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpDictMapper extends BaseDao<String, String> {
	
	/**
	 * parentCode comes first; keyId binds as "id". Null on no row, and several matching rows
	 * throw.
	 */
	@WriteDataSource
	Dict getObj(@Param("parentCode") String parentCode, @Param("id") String keyId, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	List<Dict> search(@Param("parentCode") String parentCode, @Param("search") String search);
}
