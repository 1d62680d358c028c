/*
 * Chooses the database for each DAO or mapper call by setting a key in DbContextHolder, which the
 * routing DataSource reads when a connection is requested. Methods marked @Transactional set WRITE
 * first. Each matched DAO or mapper method then sets WRITE or READ from its own name or
 * annotation, which replaces any earlier key. The key is cleared after each such method.
 */
package cc.mirifen.framework.core.baseclass;

import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class DataSourceAspect {

    static Logger logger = LoggerFactory.getLogger(DataSourceAspect.class);

    /**
     * This advice only sets WRITE. It does not clear the key itself, so clearing relies on
     * clearDataSource after DAO or mapper calls.
     */
    @Before("@annotation(org.springframework.transaction.annotation.Transactional)")
    public void setWriteDataSource(JoinPoint joinPoint) {
        DbContextHolder.setDbType(DbType.WRITE);
    }


    @Before("execution(* cc.mirifen.*.dao.common.*.*(..)) || execution(* cc.mirifen.*.dao.*.*(..)) || execution(* cc.mirifen.*.*.mapper.*.*.*(..))")
    public void setReadDataSource(JoinPoint joinPoint) {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        String name = signature.getMethod().getName();
        // @WriteDataSource and these five name prefixes route to WRITE. Any other name, such as a
        // get or select method, goes to READ.
        if (signature.getMethod().isAnnotationPresent(WriteDataSource.class) || name.startsWith("save") || name.startsWith("update") || name.startsWith("insert") || name.startsWith("add") || name.startsWith("delete")) {
            DbContextHolder.setDbType(DbType.WRITE);
        } else {
            DbContextHolder.setDbType(DbType.READ);
        }
    }

    @After("execution(* cc.mirifen.*.dao.common.*.*(..)) || execution(* cc.mirifen.*.dao.*.*(..)) || execution(* cc.mirifen.*.*.mapper.*.*.*(..))")
    public void clearDataSource(JoinPoint joinPoint) {
        DbContextHolder.clearDbType();
    }

}
