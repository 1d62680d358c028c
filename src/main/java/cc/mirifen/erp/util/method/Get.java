/*
 * Supplier contract; Method.getObj calls it to fetch a value on a cache miss.
 */
package cc.mirifen.erp.util.method;

public interface Get<T> {
    T get();
}
