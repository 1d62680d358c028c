package cc.mirifen.erp.domain.common;

import cc.mirifen.ErpTestBase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Function;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Master-data rows for the lookup tests: each class inserts under its own prefix and removes its
 * rows again before each test.
 */
abstract class MasterDataTestBase extends ErpTestBase {

    static final String[] TABLES = {"mat", "cust", "cust_class", "store", "dept", "emp", "factory", "mat_class",
            "supplier", "dict", "shop", "logistic", "shop_logistic", "suit", "suit_mat", "packing", "freshness",
            "po_jia", "u8_store", "sale_price", "audit_confg", "anchor"};

    @Autowired
    JdbcTemplate jdbc;

    void clean(String prefix) {
        for (String table : TABLES) {
            jdbc.update("DELETE FROM " + table + " WHERE cguid LIKE ?", prefix + "%");
        }
        jdbc.update("DELETE FROM wms_owner WHERE cargo_master_code LIKE ?", prefix + "%");
        jdbc.update("DELETE FROM user_permission WHERE user_id LIKE ?", prefix + "%");
    }

    void row(String table, String columns, Object... values) {
        jdbc.update("INSERT INTO " + table + " (" + columns + ") VALUES (" + "?,".repeat(values.length - 1) + "?)", values);
    }

    /** A (cguid, code, name) row: code is cguid + "-c", name cguid + "-n". */
    void base(String table, String cguid) {
        row(table, "cguid, code, name", cguid, cguid + "-c", cguid + "-n");
    }

    interface F extends Function<String, Object> {}

    /** Asserts that each family's lookups find its row prefix + table by id, "-c" code, "-n" name, "-o" outCode. */
    static void assertFamilies(String prefix, Object[][] families) {
        String[] suffix = {"", "-c", "-n", "-o"};
        for (Object[] family : families) {
            String id = prefix + family[0];
            for (int i = 1; i < family.length; i++) {
                assertEquals(id, cguid(((F) family[i]).apply(id + suffix[i - 1])), family[0] + " " + suffix[i - 1]);
            }
        }
    }

    static Object cguid(Object entity) {
        return entity == null ? null : new BeanWrapperImpl(entity).getPropertyValue("cguid");
    }
}
