/*
 * Reads a list of anchor id strings for one plateFrom; the value is an untyped Object and binds as
 * "plateFrom", where ErpCommonMapper.getAnchorIds takes a String.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpAnchorMapper extends BaseDao<String, String> {

    @WriteDataSource
    List<String> getAnchorIds(@Param("plateFrom") Object plateFrom);
}
