/*
 * Builds the approval form of purchase plans with PuDingDing.sendDingTalkFlow and checks its
 * labels and the cells of its two tables. The data method clears the T7 rows and then seeds
 * materials, a supplier with two price tiers for MA, a factory, a store, a department, four plan
 * lines, a purchase history and one DP row per plan. The form helper flattens the result's
 * dingFormVos list into a label-to-value map. The row helper parses a table value into the
 * name-to-value cells of one row.
 */
package cc.mirifen.erp.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.domain.common.pudingding.PuDingDing;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The DingTalk approval form of a purchase plan. Lines A1..D1 are of materials MA..MD; MB, MC, MD
 * have earlier purchases (MB: 9999 long ago, then 3 x 100), MA has none and two price tiers.
 */
class PuDingDingTest extends ErpTestBase {

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    PuDingDing puDingDing;

    @BeforeEach
    void data() {
        // Clears the T7 rows of every table the seed fills, so each test starts from the same
        // data.
        for (String t : new String[] {"mat", "supplier", "factory", "store", "dept", "flow_plan_new", "supplier_mat", "flow_plan_dp"}) {
            jdbc.update("delete from " + t + " where cguid like 'T7-%'");
        }
        // Plan lines A1..D1 carry sp_code and week figures. The second flow_plan_new insert adds
        // history rows with only mat_id, plan_num and create_time. That history gives MB 9999 long
        // ago and then 100 three times, MC 1000 three times and MD 2000 three times. MA has no
        // history and is the only material with prices, 2.5 for 0-99 and 2 for 100-999.
        jdbc.batchUpdate(
                "insert into mat (cguid, code, name, mat_cproperty) values ('T7-MA','T7-MA','T7 MA','10kg'),('T7-MB','T7-MB','T7 MB','20kg'),"
                        + "('T7-MC','T7-MC','T7 MC','30kg'),('T7-MD','T7-MD','T7 MD','40kg'),('T7-P1','T7-P1','T7 P1',null),('T7-P2','T7-P2','T7 P2',null)",
                "insert into supplier (cguid, code, name) values ('T7-S1','T7-S1','T7 Supplier')",
                "insert into factory (cguid, code, name) values ('T7-F1','T7-F1','T7 Factory')",
                "insert into store (cguid, code, name) values ('T7-ST','T7-ST','T7 Store')",
                "insert into dept (cguid, code, name) values ('T7-DP','T7-DP','T7 Dept')",
                "insert into flow_plan_new (cguid, sp_code, mat_id, factory_id, plan_num, arrival_date, plan_dp_weeks, plan_sale_weeks,"
                        + " stock_dp_weeks, stock_sale_weeks, purchase_days, moq) values"
                        + " ('T7-A1','T7-SP1','T7-MA','T7-F1',150,'2030-01-15',2,3,1.5,2.5,7,50),('T7-B1','T7-SP2','T7-MB','T7-F1',500,null,5,6,1,1,7,50),"
                        + " ('T7-C1','T7-SP3','T7-MC','T7-F1',1100,null,1,9,1,1,7,50),('T7-D1','T7-SP4','T7-MD','T7-F1',2000,null,1,4,1,1,7,50)",
                "insert into flow_plan_new (cguid, mat_id, plan_num, create_time) values ('T7-HB0','T7-MB',9999,'2020-01-01'),"
                        + "('T7-HB1','T7-MB',100,'2024-01-01'),('T7-HB2','T7-MB',100,'2024-01-02'),('T7-HB3','T7-MB',100,'2024-01-03'),"
                        + "('T7-HC1','T7-MC',1000,'2024-01-01'),('T7-HC2','T7-MC',1000,'2024-01-02'),('T7-HC3','T7-MC',1000,'2024-01-03'),"
                        + "('T7-HD1','T7-MD',2000,'2024-01-01'),('T7-HD2','T7-MD',2000,'2024-01-02'),('T7-HD3','T7-MD',2000,'2024-01-03')",
                "insert into supplier_mat (cguid, supplier_id, mat_id, start_num, end_num, price) values ('T7-T1','T7-S1','T7-MA',0,99,2.5),('T7-T2','T7-S1','T7-MA',100,999,2)",
                "insert into flow_plan_dp (cguid, plan_id, dept_id, product_id, dp_num) values ('T7-DA','T7-A1','T7-DP','T7-P1',30),('T7-DB','T7-B1','T7-DP','T7-P2',50),"
                        + "('T7-DC','T7-C1','T7-DP','T7-P1',70),('T7-DD','T7-D1','T7-DP','T7-P2',90)");
    }

    @SuppressWarnings("unchecked")
    Map<String, String> form(String... ids) {
        // Passes an empty params map, the plan ids and the store id. If two form rows shared a
        // label, the later value would win in the map.
        Map<String, Object> map = puDingDing.sendDingTalkFlow(new HashMap<>(), List.of(ids), "T7-ST");
        Map<String, String> form = new HashMap<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) map.get("dingFormVos")) {
            form.put((String) row.get("label"), (String) row.get("value"));
        }
        return form;
    }

    /** The cells of one table row, name to value. */
    static Map<String, String> row(String table, int i) {
        Map<String, String> cells = new HashMap<>();
        // A table value is a JSON array of rows, and each row is an array of {name, value} cells.
        JSONArray row = JSON.parseArray(table).getJSONArray(i);
        for (int c = 0; c < row.size(); c++) {
            cells.put(row.getJSONObject(c).getString("name"), row.getJSONObject(c).getString("value"));
        }
        return cells;
    }

    @Test
    void formRowsOfAPlan() {
        Map<String, String> form = form("T7-A1", "T7-B1");
        assertEquals("是", form.get("是否新品"));
        assertEquals("第一次新品下单", form.get("新品前三次下单必须按照新品下单流程执行"));
        assertEquals("T7 P1,T7 P2", form.get("物料对应成品名称"));
        // Only A1 has a price: its 150 falls in the 100-999 tier at 2, which gives 300. B1's
        // material MB has no supplier_mat rows.
        assertEquals("300.0", form.get("采购金额"));
        // 150 for A1 plus 500 for B1.
        assertEquals("650.0", form.get("本次采购总量"));
        // Both DOI figures equal B1's plan_sale_weeks 6 and plan_dp_weeks 5, not A1's 3 and 2.
        assertEquals("6.0", form.get("DOI（根据历史动销）"));
        assertEquals("5.0", form.get("DOI（根据系统DP）"));
        // B1's 500 against the average of MB's three latest purchases, 100, is (500 - 100) / 100 =
        // 400%. The old 9999 falls outside the latest three.
        assertEquals("400.0", form.get("环比最近三次采购平均数量的增量（%）"));
        // A1's material has no purchase history, which makes the plan new, and the DP row shown is
        // A1's: 30 of T7 P1.
        assertEquals(Map.of("部门", "T7 Dept", "成品", "T7 P1", "DP量", "30.0000"), row(form.get("DP确认量表格"), 0));
        Map<String, String> a = row(form.get("表格"), 0);
        // A1's line is its first purchase (count 1). 150 falls in the second tier, so its price is
        // 2.000, with the tier limits 99 and 999 and prices 2.500 and 2.000 listed beside it.
        assertEquals("T7-SP1|T7 Factory|T7 Store|T7 MA|10kg|1|T7 Supplier|2030-01-15|150.00|2.000|99.00|2.500|999.00|2.000|-100.000",
                String.join("|", a.get("SP编号"), a.get("生产厂"), a.get("仓库"), a.get("物料名称"), a.get("物料规格"), a.get("采购次数"),
                        a.get("供应商名称"), a.get("要求到货日期"), a.get("采购数量"), a.get("价格（元）"), a.get("第一阶梯报价采购量上限"),
                        a.get("第一阶梯报价"), a.get("第二阶梯报价采购量上限"), a.get("第二阶梯报价"), a.get("增加阶梯增加的采购成本")));
        Map<String, String> b = row(form.get("表格"), 1);
        // MB has four history rows, so this purchase is the fifth. Its growth is the same 400%
        // written as the ratio 4.000, and its price is 0 for lack of supplier_mat rows.
        assertEquals("5|4.000|0", b.get("采购次数") + "|" + b.get("环比最近三次采购平均数量的增量") + "|" + b.get("价格（元）"));
    }

    @Test
    void dpTableByRules() {
        // rule 2: none new; growth over 50% (B1: 500 against 100), though C1 buys more
        assertEquals("50.0000", row(form("T7-B1", "T7-C1").get("DP确认量表格"), 0).get("DP量"));
        // rule 3: no growth over 50%; lasts over 8 weeks by sales (C1: 9), though D1 buys more
        Map<String, String> form = form("T7-C1", "T7-D1");
        // Both MC and MD have earlier purchases, so neither line is new.
        assertEquals("否", form.get("是否新品"));
        // D1 buys 2000 against an average of 2000 (0% growth) and C1 grows 10%, so rule 3 applies:
        // C1's 9 sales weeks exceed 8 and D1 has only 4.
        assertEquals("70.0000", row(form.get("DP确认量表格"), 0).get("DP量"));
        // rule 3 passes over a line without weeks by sales
        jdbc.update("insert into flow_plan_new (cguid, mat_id, plan_num) values ('T7-E1','T7-MC',1000)");
        assertEquals("70.0000", row(form("T7-C1", "T7-E1").get("DP确认量表格"), 0).get("DP量"));
    }
}
