package cc.mirifen.erp.dao.common;

import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DataMapper extends BaseDao<String, String> {

    /**
     * The values of one kind (type) that a user may use, as a list of strings (DataDo caches it
     * under "userId|type"). Both are Object, as DataDo passes them on untyped; the SQL fixes their
     * shape. An empty list when there are none.
     */
    @WriteDataSource
    List<String> getValues(@Param("userId") Object userId, @Param("type") Object type);
}
