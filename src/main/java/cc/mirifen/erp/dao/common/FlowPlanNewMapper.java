/*
 * MyBatis mapper whose queries are keyed by material ids, id sets or a guid. Rows come back as
 * JSONObject, a count as Integer and an average as BigDecimal.
 */
package cc.mirifen.erp.dao.common;

import cc.mirifen.framework.core.baseclass.BaseDao;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FlowPlanNewMapper extends BaseDao<String, String> {
    Integer ifNewMat(@Param("ids")Object ids);

    List<JSONObject> getMatDetail(@Param("ids")Object ids, @Param("dbStore")Object dbStore);

    List<JSONObject> getDeptDp(@Param("cguid")String cguid);

    List<JSONObject> getSuppplierMat(@Param("matId")Object matId);

    /**
     * Here ids is a typed List of String, while the other methods take ids as an untyped Object.
     */
    BigDecimal getAvgNum(@Param("matId")Object matId, @Param("ids")List<String> ids);

    String getMat(@Param("ids")Object ids);
}
