package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.AuditConfg;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpAuditConfgMapper extends BaseDao<String, String> {

    /**
     * keyId binds as "id". AuditConfgDo looks up by id only and passes code and name as null.
     * Null on no row; several matching rows throw.
     */
    @WriteDataSource
    AuditConfg getObj(@Param("id") String keyId, @Param("code") String code, @Param("name") String name);
}
