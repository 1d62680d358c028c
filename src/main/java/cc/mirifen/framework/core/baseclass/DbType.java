/*
 * Lookup keys that route connections to the write or read pool.
 */
package cc.mirifen.framework.core.baseclass;

public enum DbType {

    WRITE,
    READ

}
