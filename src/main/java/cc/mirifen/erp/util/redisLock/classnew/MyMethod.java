/*
 * Action returning a T that may throw any checked exception.
 */
package cc.mirifen.erp.util.redisLock.classnew;

public interface MyMethod<T> {
    T runMethod() throws Exception;
}
