/*
 * Declares a generic data-access contract for an entity type T keyed by a Serializable PK,
 * covering single and batch create, read, update and delete, plus existence and duplicate checks.
 * Every method is abstract, so all behaviour comes from the implementation.
 */
package cc.mirifen.framework.core.baseclass;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface BaseDao<T,PK extends Serializable> {
    int deleteByPrimaryKey(PK id);

    int insert(T record);

    int insertSelective(T record);

    int insertOrUpdate(T t);

    T selectByPrimaryKey(PK id);

    List<T> getList(T record);

    int updateByPrimaryKeySelective(T record);

    int updateByPrimaryKey(T record);

    int existsByEntity(T record);

    int exists(PK id);

    T getSingle(T record);

    int batchInsert(@Param("recordList") List<T> recordList);

    int batchInsertIgnore(@Param("recordList") List<T> recordList);

    int batchUpdate(@Param("recordList") List<T> recordList);

    int batchDelete(@Param("ids") PK[] ids);

    int updateByEntity(@Param("value") T value,
                        @Param("filter") T filter);

    int updatePlusByEntity(@Param("value") T value,
                        @Param("filter") T filter);

    int updatePlusByPrimaryKey(T record);

    int updateSubtractByEntity(@Param("value") T value,
                        @Param("filter") T filter);

    int updateSubtractByPrimaryKey(T record);

    int deleteByEntity(T entity);

    /**
     * fieldValue is typed Object so a value of any field type can be passed alongside its
     * fieldName.
     */
    int validateRepeat(@Param("primaryKey") PK primaryKey,
                       @Param("fieldName") String fieldName,
                       @Param("fieldValue") Object fieldValue);
}
