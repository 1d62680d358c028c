/*
 * Contract that produces a list of T from one argument of type M.
 */
package cc.mirifen.erp.util.method;

import java.util.List;

public interface GetPS<T,M> {
    List<T> getList(M m);
}
