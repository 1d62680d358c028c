/*
 * Generic converter contract that turns one value of type T into M.
 */
package cc.mirifen.erp.util.method;

public interface AtoB<T,M> {
    M aToB(T t);
}
