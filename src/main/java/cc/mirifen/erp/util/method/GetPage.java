/*
 * Contract that returns one page of T for a filter map, page index and page size.
 */
package cc.mirifen.erp.util.method;

import java.util.List;
import java.util.Map;

public interface GetPage<T> {
    List<T> getList(Map<String, Object> m, int pageIndex, int pageSize);
}
