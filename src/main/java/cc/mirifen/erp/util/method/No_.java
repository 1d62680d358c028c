/*
 * Callback contract that receives a T and an O and returns nothing.
 */
package cc.mirifen.erp.util.method;

public interface No_<T,O> {
    void no(T t, O o);
}
