/*
 * Declares MyBatis mapper methods whose SQL binds each argument by its @Param name. Lookups return
 * rows as fastjson JSONObject, and the write methods take untyped id and count values.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.framework.core.baseclass.BaseDao;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ErpArchiveIcAccountDetailMapper extends BaseDao<String, String> {

    /**
     * This is a single-row lookup, so MyBatis fails if the query yields more than one row.
     */
    JSONObject getInId(@Param("outId")String outId);

    JSONObject getInIdH(@Param("inId")String inId);

    List<JSONObject> getOutIds();

    JSONObject getOutIdH(@Param("outId")String outId);

    void deleteById(@Param("cguid")String cguid);

    void addHistoryById(@Param("cguid")Object cguid, @Param("num")Object num);

    void updateById(@Param("cguid")Object cguid, @Param("num")Object num);

    void updateHistoryById(@Param("cguid")Object cguid, @Param("num")Object num);
}
