/*
 * Contract that returns a list of T for a map of named parameters.
 */
package cc.mirifen.erp.util.method;

import java.util.List;
import java.util.Map;

public interface PageData<T> {
    List<T> getData(Map<String,Object> m);
}
