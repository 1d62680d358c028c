/*
 * MyBatis mapper declaring two Suit queries: getObj returns one Suit or null for its arguments,
 * and search returns a list for one search string.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Suit;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SuitMapper extends BaseDao<String, String> {
	
	/**
	 * The mapped statement sees keyId under the name id.
	 */
	@WriteDataSource
	Suit getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name, @Param("cbarcode")String cbarcode);

	@WriteDataSource
	List<Suit> search(@Param("search") String search);
}
