/*
 * MyBatis mapper with one query: getObj takes id, code, name and cbarcode and returns the matching
 * SuitMat rows as a list, empty when no row matches.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.SuitMat;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SuitMatMapper extends BaseDao<String, String> {
	
	@WriteDataSource
	List<SuitMat> getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name, @Param("cbarcode")String cbarcode);
}
