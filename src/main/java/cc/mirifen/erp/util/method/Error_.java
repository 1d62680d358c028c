/*
 * Callback contract that receives an error message as a string.
 */
package cc.mirifen.erp.util.method;

public interface Error_ {
    void error(String e);
}
