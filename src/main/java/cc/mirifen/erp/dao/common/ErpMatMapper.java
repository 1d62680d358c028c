package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Mat;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpMatMapper extends BaseDao<String, String> {
	
	/**
	 * barcode reaches the SQL as "cbarcode" and keyId as "id". Several matching rows throw.
	 */
	@WriteDataSource
	Mat getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name, @Param("cbarcode") String barcode);

	@WriteDataSource
	List<Mat> search(@Param("search") String search ,@Param("userId")String userId);

	/**
	 * Ids of the materials that pass every filter given. Each filter is a list of values (plan
	 * types, production classes, material class ids, shelf-life classes, material ids); a null or
	 * empty list filters nothing. MatDo sorts the lists before the call.
	 */
	@WriteDataSource
	List<String> matIds(@Param("plantypes") List<String> plantypes, @Param("proClasss") List<String> proClasss,
						@Param("matClassIds") List<String> matClassIds, @Param("shelfLifeClasss") List<String> shelfLifeClasss,
						@Param("matIds") List<String> matIds);
}
