package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Mat;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MatMapper extends BaseDao<String, String> {
	
	/**
	 * barcode reaches the SQL as "cbarcode" and keyId as "id". Several matching rows throw.
	 */
	@WriteDataSource
	Mat getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name, @Param("cbarcode") String barcode);

	@WriteDataSource
	List<Mat> search(@Param("search") String search ,@Param("userId")String userId);
}
