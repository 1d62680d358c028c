/*
 * Callback that loads a list of T for one string key.
 */
package cc.mirifen.erp.domain.common;

import java.util.List;

public interface MetByKey<T> {
    List<T> getList(String key);
}
