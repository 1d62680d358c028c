/*
 * MyBatis mapper for Spu entities, with one lookup by id, code or name and a list search.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Spu;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpSpuMapper extends BaseDao<String, String> {
    /**
     * The arguments cspucode and cspuname are bound in SQL as code and name.
     */
    Spu getObj(@Param("id")String id, @Param("code")String cspucode, @Param("name")String cspuname);

    List<Spu> search(@Param("search")String search);
}
