/*
 * MyBatis mapper that returns SpuMat rows found by id, code or name.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.SpuMat;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpSpuMatMapper extends BaseDao<String, String> {
    /**
     * Unlike ErpSpuMapper.getObj, this returns a list, so several matching rows come back.
     */
    List<SpuMat> getObj(@Param("id")String id, @Param("code")String cspucode, @Param("name")String cspuname);
}
