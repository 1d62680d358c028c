package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Logistic;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpLogisticMapper extends BaseDao<String, String> {
	
	/**
	 * keyId reaches the SQL as "id"; outCode is the fourth lookup key (LogisticDo.outCode). Null
	 * on no matching row; more than one row throws.
	 */
	@WriteDataSource
	Logistic getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name, @Param("outCode") String outCode);

	@WriteDataSource
	List<Logistic> search(@Param("search") String search);
}
