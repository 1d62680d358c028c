/*
 * Argument-free list supplier; Method.getObjs calls it when its cache misses.
 */
package cc.mirifen.erp.util.method;

import java.util.List;

public interface GetS<T> {
    List<T> getList();
}
