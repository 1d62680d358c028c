/*
 * Returns one string for a cargo owner code, null when no row matches.
 * ErpCommonMapper.wmsDaysToHours has the same bound name but takes a String.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpDaysToHoursMapper extends BaseDao<String, String> {
    @WriteDataSource
    String wmsDaysToHours(@Param("cargo_master_code") Object cargo_master_code);
}
