/*
 * MyBatis mapper for U8Store records. It extends BaseDao with one lookup taking an id and a
 * financeSouceSeq value, each bound by name.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.U8Store;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpU8StoreMapper extends BaseDao<String,String> {
    U8Store getObj(@Param("id")String id, @Param("financeSouceSeq") String financeSouceSeq);
}
