/*
 * MyBatis mapper for Supplier records. It extends BaseDao with a lookup taking id, code and name,
 * plus a keyword search.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.erp.domain.common.entity.Supplier;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpSupplierMapper extends BaseDao<String, String> {

    /**
     * Single-row result, so MyBatis throws if the statement matches more than one supplier.
     */
    public Supplier getObj(@Param("id") String id, @Param("code") String code, @Param("name") String name);

    public List<Supplier> search(@Param("search") String search);

}
