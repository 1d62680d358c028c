/*
 * MyBatis mapper for Suit records. It extends the generic BaseDao with a lookup by several
 * criteria and a keyword search.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Suit;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpSuitMapper extends BaseDao<String, String> {

    /**
     * Returns one Suit, so MyBatis throws if the statement yields several rows.
     */
    public Suit getObj(@Param("id") String id, @Param("code") String code, @Param("name") String name, @Param("outCode") String outCode, @Param("shopId") String shopId);

    List<Suit> search(@Param("search") String searchWord);
}
