/*
 * A MyBatis interceptor on StatementHandler.prepare that logs each statement with its bound
 * values. Before letting the real prepare run, it prepares and parameterizes an extra statement on
 * the same connection. The nested helper turns that statement's string form into SQL. The helper
 * writes a JSON log line only when the static debug flag is true and the statement is a Druid
 * pooled one. The extra statement is prepared on every call, whatever the flag's value.
 */
package cc.mirifen.framework.core.baseclass;

import cc.mirifen.framework.common.vo.JedisUtils;

import com.alibaba.druid.pool.DruidPooledConnection;
import com.alibaba.druid.pool.DruidPooledStatement;
import com.alibaba.fastjson2.JSONObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Intercepts(@Signature(method = "prepare", type = StatementHandler.class, args = {Connection.class, Integer.class}))
public class DbSql implements Interceptor {

    private static Logger logger = LoggerFactory.getLogger(DbSql.class);
    // Static, so the value Spring passes to setDebug holds for every instance and is read directly
    // by the nested helper.
    private static boolean debug = false;

    // Spring injects the property here, and it defaults to false when unset.
    @Value("${cc.mirifen.framework.core.DbSql.debug:false}")
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Object intercept(Invocation invocation) throws Throwable {

        if (invocation.getTarget() instanceof StatementHandler) {
            Connection conn = (Connection) invocation.getArgs()[0];
            StatementHandler handler = (StatementHandler) invocation.getTarget();
            // Prepared and parameterized here only for logging, with 300 passed as the transaction
            // timeout, and closed once logged. proceed() below still runs the intercepted prepare.
            try (Statement stmt = handler.prepare(conn, 300)) {
                handler.parameterize(stmt);
                RealSqlStrategyUtil.getSql(stmt, invocation);
            }

        }
        // The intercepted prepare always runs afterwards with its original arguments. MyBatis
        // receives that statement, not the logged one.
        return invocation.proceed();
    }

    @Override
    public void setProperties(Properties properties) {
        Interceptor.super.setProperties(properties);
    }

    class RealSqlStrategyUtil {
        private static Logger log = LoggerFactory.getLogger(DbSql.class);

        /**
         * Keys are upper-cased database product names. For example, a product name of "MySQL"
         * becomes "MYSQL" and matches this single entry.
         */
        static Map<String, Function<DruidPooledStatement, String>> map = new HashMap<>();

        static {
            // keeps only the part of the statement's string form after the first ':'
            map.put("MYSQL", druidPooledPreparedStatement -> {
                String temp = druidPooledPreparedStatement.toString();
                return temp.substring(temp.indexOf(':') + 1);
            });
        }

        /**
         * A null stmt fails the instanceof test, so only Druid statements reach the connection
         * check and the debug logging.
         */
        public static void getSql(Statement stmt, Invocation invocation) throws SQLException {
            if (!(stmt instanceof DruidPooledStatement)) {
                return;
            }
            if (stmt == null || stmt.getConnection() == null) {
                log.error("PreparedStatement is null ! ps = {}", stmt);
                return;
            }
            if (debug) {
                DruidPooledStatement ps = (DruidPooledStatement) stmt;
                // Reads the MappedStatement through the handler's delegate property path so the
                // mapper id can be logged.
                MetaObject metaObject = SystemMetaObject.forObject(invocation.getTarget());
                Object objMapped = metaObject.getValue("delegate.mappedStatement");
                MappedStatement mapper = null;
                if (null != objMapped) {
                    mapper = (MappedStatement) objMapped;
                }
                // Upper-cased so that it matches the map keys in getRealSqlByPreparedStatement.
                String dbType = ps.getConnection().getMetaData().getDatabaseProductName().toUpperCase();
                String dataSourceName = ((DruidPooledConnection) ps.getConnection()).getConnectionHolder().getDataSource().getName();
                String url = ((DruidPooledConnection) ps.getConnection()).getConnectionHolder().getDataSource().getUrl();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("类型", dataSourceName);
                // Logs the employee name of the user that JedisUtils.getBaseUser returns.
                jsonObject.put("操作人", JedisUtils.getBaseUser().getEmployeeName());
                jsonObject.put("SQL", getRealSqlByPreparedStatement(dbType, ps));
                jsonObject.put("URL", url);
                jsonObject.put("mapper", mapper.getId());
                logger.info("{}", JSONObject.toJSONString(jsonObject));
            }
        }

        /**
         * Throws when dbType has no entry. Because this runs inside intercept, that exception
         * leaves intercept before proceed is reached.
         */
        public static String getRealSqlByPreparedStatement(String dbType, DruidPooledStatement ps) {
            Function<DruidPooledStatement, String> statementStringFunction = map.get(dbType);
            if (statementStringFunction == null) {
                throw new RuntimeException("目前只支持 " + map.keySet() + " 数据源！");
            }
            // Collapses each run of whitespace to one space, so "select *\n   from t" becomes
            // "select * from t".
            return statementStringFunction.apply(ps).replaceAll("\\s+", " ");
        }
    }

}
