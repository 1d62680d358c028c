/*
 * Intercepts StatementHandler.prepare for each statement MyBatis prepares and stores that
 * statement's SQL in a per-thread slot. printLog logs the slot's contents and outLog clears it.
 * The slot keeps its value until outLog runs or the next statement overwrites it. On a pooled
 * thread, printLog can therefore log SQL left over from an earlier task.
 */
package cc.mirifen.framework.core.database.config.dbconfig;

import java.sql.Connection;
import java.util.Properties;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Keeps the SQL the current thread prepared last, so a caller can log it after its query.
 */
@Component
@Intercepts(@Signature(method = "prepare", type = StatementHandler.class, args = {Connection.class, Integer.class}))
public class SqlPrintInterceptor implements Interceptor {

    private static Logger log = LoggerFactory.getLogger(SqlPrintInterceptor.class);

    private static final ThreadLocal<String> lastSql = new ThreadLocal<>();

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        StatementHandler handler = (StatementHandler) invocation.getTarget();
        // Collapses whitespace runs to single spaces, so "select *\n  from t" is stored as "select
        // * from t"; parameter placeholders stay as ?.
        lastSql.set(handler.getBoundSql().getSql().replaceAll("\\s+", " "));
        // The SQL is recorded before proceeding, so it is kept even when preparing fails.
        return invocation.proceed();
    }

    @Override
    public void setProperties(Properties properties) {
        Interceptor.super.setProperties(properties);
    }

    public static void printLog() {
        if (lastSql.get() != null) {
            log.info("SQL: {}", lastSql.get());
        }
    }

    public static void outLog() {
        lastSql.remove();
    }
}
