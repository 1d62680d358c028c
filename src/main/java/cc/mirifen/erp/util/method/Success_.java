/*
 * Callback contract with no arguments and no result.
 */
package cc.mirifen.erp.util.method;

public interface Success_ {
    void success();
}
