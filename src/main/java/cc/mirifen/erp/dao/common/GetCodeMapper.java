/*
 * Reads and writes the numbering rule rows that GetCode uses: code fetches the row for a bill
 * type, and update stores the new counter.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.framework.core.baseclass.BaseDao;

import com.alibaba.fastjson.JSONObject;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface GetCodeMapper extends BaseDao<String, String> {
    JSONObject code(@Param("cbilltype")Object cbilltype);

    void update(JSONObject codeUpdate);
}
