package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Cust;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CustMapper extends BaseDao<String, String> {
	
	@WriteDataSource
	Cust getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	List<Cust> search(@Param("search") String search, @Param("userId") String userId);

	List<String> custDeptAndEmp(@Param("empIds") Object empIds, @Param("deptIds") Object dedIds);
}
