/*
 * Contract whose single generic method accepts a value of any type on each call.
 */
package cc.mirifen.erp.util.method;

public interface Operation {
    <T> void operation(T t);
}
