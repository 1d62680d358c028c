/*
 * MyBatis mapper for SuitMat records. It extends BaseDao with one lookup bound by five named
 * parameters.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.SuitMat;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpSuitMatMapper extends BaseDao<String,String> {

    /**
     * Returns a list, so several matching rows all come back without error.
     */
    List<SuitMat> getObj(@Param("id") String id, @Param("code") String code, @Param("name") String name, @Param("outCode") String outCode, @Param("shopId") String shopId);
}
