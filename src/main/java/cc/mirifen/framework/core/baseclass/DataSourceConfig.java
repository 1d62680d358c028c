/*
 * Builds two Druid pools from configuration properties and wraps them in a primary routing
 * DataSource. For each connection request, the routing DataSource picks a pool by the DbType that
 * DbContextHolder currently returns. The @Primary routing bean is the one injected wherever a
 * DataSource is required by type.
 */
package cc.mirifen.framework.core.baseclass;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.spring.boot3.autoconfigure.DruidDataSourceBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

@Configuration
public class DataSourceConfig {

    /**
     * Filled from spring.datasource.primary properties and registered under DbType.WRITE below.
     */
    @Bean(name = "writeDataSource")
    @ConfigurationProperties(prefix = "spring.datasource.primary")
    public DruidDataSource writeDataSource() {
        return DruidDataSourceBuilder.create().build();
    }


    /**
     * Filled from spring.datasource.secondary properties and registered under DbType.READ below.
     */
    @Bean(name = "readDataSource")
    @ConfigurationProperties(prefix = "spring.datasource.secondary")
    public DruidDataSource readDataSource() {
        return DruidDataSourceBuilder.create().build();
    }

    @Primary
    @Bean(name = "dynamicDataSource")
    public DataSource dynamicDataSource(@Qualifier("writeDataSource") DruidDataSource writeDataSource, @Qualifier("readDataSource") DruidDataSource readDataSource) {
        Map<Object, Object> targetDataSources = new HashMap();
        targetDataSources.put(DbType.WRITE, writeDataSource);
        targetDataSources.put(DbType.READ, readDataSource);

        // AbstractRoutingDataSource calls this lookup on every getConnection and resolves the
        // returned DbType against targetDataSources.
        AbstractRoutingDataSource dataSource = new AbstractRoutingDataSource() {
            @Override
            protected Object determineCurrentLookupKey() {
                return DbContextHolder.getDbType();
            }
        };
        // A null key, or one missing from the map, falls back to this write pool under Spring's
        // default lenient fallback.
        dataSource.setDefaultTargetDataSource(writeDataSource);
        dataSource.setTargetDataSources(targetDataSources);
        return dataSource;
    }
}
