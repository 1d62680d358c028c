/*
 * Action with no result that may throw any checked exception.
 */
package cc.mirifen.erp.util.redisLock.classnew;

public interface Method {
    void runMethod() throws Exception;
}
