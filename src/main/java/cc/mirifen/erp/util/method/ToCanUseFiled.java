/*
 * Contract that converts a list of T into a list of CanUseFiled entries.
 */
package cc.mirifen.erp.util.method;

import cc.mirifen.erp.domain.batch.entity.CanUseFiled;

import java.util.List;

public interface ToCanUseFiled<T> {
    List<CanUseFiled> toCanUseFiled(List<T> t);
}
