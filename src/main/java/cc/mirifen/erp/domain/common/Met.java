/*
 * Callback that loads a list of T from a map of query parameters.
 */
package cc.mirifen.erp.domain.common;

import java.util.List;
import java.util.Map;

public interface Met<T> {
    List<T> getList(Map<String, Object> map);
}
