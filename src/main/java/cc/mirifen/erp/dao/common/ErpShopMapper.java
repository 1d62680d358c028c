package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Shop;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpShopMapper extends BaseDao<String, String> {
	
	/**
	 * Four lookup keys, including outCode; keyId binds as "id". Null on no row; several rows
	 * throw.
	 */
	@WriteDataSource
	Shop getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name, @Param("outCode") String outCode);
	
	@WriteDataSource
	List<Shop> search(@Param("search") String search ,@Param("userId")String userId);

	/**
	 * Every shop.
	 */
	@WriteDataSource
	List<Shop> all();

	/**
	 * Of the given shop ids, those userId may see. ShopDo sorts shopIds before the call; a null
	 * or empty list filters nothing.
	 */
	@WriteDataSource
	List<String> getListIds(@Param("shopIds") List<String> shopIds, @Param("userId") String userId);
}
