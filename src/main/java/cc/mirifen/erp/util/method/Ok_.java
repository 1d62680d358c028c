/*
 * Callback contract that receives a T and an O and returns nothing, the same shape as No_.
 */
package cc.mirifen.erp.util.method;

public interface Ok_<T,O> {
    void ok(T t, O o);
}
