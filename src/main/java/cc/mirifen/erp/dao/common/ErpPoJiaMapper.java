/*
 * Lists the PoJia rows of one classId; as a list result, no matching rows gives an empty list, not
 * null.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.PoJia;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpPoJiaMapper extends BaseDao<String, String> {
	
	@WriteDataSource
	List<PoJia> getObjs(@Param("classId") String classId);
}
