package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Cust;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpCustMapper extends BaseDao<String, String> {
	
	@WriteDataSource
	Cust getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	List<Cust> search(@Param("search") String search, @Param("userId") String userId);

	List<String> custDeptAndEmp(@Param("empIds") Object empIds, @Param("deptIds") Object deptIds);

	/**
	 * Ids of the customers served by the given employees or departments, or named in custIds,
	 * that userId may see. Any list may be null or empty (CustDo sorts them before the call).
	 */
	@WriteDataSource
	List<String> custDeptAndEmpAndPermission(@Param("empIds") List<String> empIds, @Param("deptIds") List<String> deptIds,
											 @Param("custIds") List<String> custIds, @Param("userId") String userId);

	/**
	 * The id of the main customer of the group the customer id belongs to. Null or blank when it
	 * is in no group (CustDo then uses the id itself).
	 */
	@WriteDataSource
	String getGroupMainCustId(@Param("id") String id);
}
