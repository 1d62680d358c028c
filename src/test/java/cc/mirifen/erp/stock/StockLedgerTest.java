package cc.mirifen.erp.stock;

import static org.junit.jupiter.api.Assertions.*;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.archive.TheArchiveTable;
import cc.mirifen.erp.dao.common.ErpOperationDataMapper;
import cc.mirifen.erp.domain.batch.entity.CanUseFiled;
import cc.mirifen.erp.domain.batch.entity.CanUseQty;
import cc.mirifen.erp.domain.common.domain.OperationDataDo;
import cc.mirifen.erp.domain.common.domain.OperationDataMapperDo;
import cc.mirifen.erp.util.redisLock.ErpRedisReturnLock;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Usable stock, WMS confirmation, ledger archive. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class StockLedgerTest extends ErpTestBase {

    static final String R = "T5-L" + Long.toString(System.currentTimeMillis(), 36);
    static final String S = R + "-s", S2 = R + "-s2", S3 = R + "-s3", M1 = R + "-m1", M2 = R + "-m2";

    @Autowired JdbcTemplate db;
    @Autowired ErpOperationDataMapper mapper;
    @Autowired TheArchiveTable archive;

    static String day(int before, String fmt) {
        return LocalDate.now().minusDays(before).format(java.time.format.DateTimeFormatter.ofPattern(fmt));
    }

    static Date date(int before) {
        return Date.valueOf(LocalDate.now().minusDays(before));
    }

    void ledger(String id, String store, String mat, Integer before, int inOut, String billType, int num) {
        db.update("insert into ic_account_detail (cguid, bill_type, in_out_type, store_id, mat_id, production_date, num, create_time) values (?,?,?,?,?,?,?,now())",
                R + id, billType, inOut, store, mat, before == null ? null : date(before), num);
    }

    void order(String table, String no, String store, String lineTable, Object[]... lines) {
        if (table.equals("stock_record")) db.update("insert into stock_record (cguid, bill_code, store_id, type, bill_type) values (?,?,?,1,'其他入库')", no, no, store);
        else db.update("insert into " + table + " (cguid, " + (table.equals("dispatch_order") ? "dispatch_no" : "bill_code") + ", store_id) values (?,?,?)", no, no, store);
        for (int i = 0; i < lines.length; i++)
            db.update("insert into " + lineTable + " (cguid, main_id, mat_id, production_date, num) values (?,?,?,?,?)",
                    no + "-" + i, no, lines[i][0], lines[i][1] == null ? null : date((Integer) lines[i][1]), lines[i][2]);
    }

    @BeforeAll
    void data() {
        for (String s : new String[] {S, S2, S3}) db.update("insert into store (cguid, code, name) values (?,?,?)", s, s, "T5仓");
        db.update("insert into mat (cguid, code, name, iguarantee, iexpirydays) values (?,?,'T5甲',1,30)", M1, M1);
        db.update("insert into mat (cguid, code, name, iguarantee) values (?,?,'T5乙',0)", M2, M2);
        ledger("-a", S, M1, 2, 1, "采购入库单", 10);
        ledger("-b", S, M1, 2, 0, "发货单", 3);
        ledger("-c", S, M1, 1, 1, "调拨", 5);
        ledger("-d", S, M2, null, 1, "调拨", 8);
        ledger("-e", S, M2, 2, 1, "调拨", 2);
    }

    Map<String, Integer> canUse(Object notIn) {
        return mapper.getCanUseQty(S, List.of(M1, M2), notIn).stream()
                .collect(Collectors.toMap(CanUseQty::getOneKey, c -> c.getCanUseQty().intValue()));
    }

    @Test
    void stockKeyCarriesDateAndExpiryDaysAndOlderForm() {
        String k = OperationDataDo.getCanUseKey(S, M1, date(2));
        assertEquals(M1 + "|" + S + "|" + day(2, "yyyy-MM-dd") + "|30.0000", k);
        Map<String, Integer> m = canUse(null);
        assertEquals(Map.of(k, 7, OperationDataDo.getCanUseKey(S, M1, date(1)), 5, M1 + "|" + S + "|" + day(2, "yyyyMMdd"), 7,
                M1 + "|" + S + "|" + day(1, "yyyyMMdd"), 5, M2 + "|" + S, 10, M2 + "|" + S + "|" + day(2, "yyyyMMdd"), 2), m);
        // a material without expiry days keeps dated stock under matId|storeId
        assertEquals(M2 + "|" + S, OperationDataDo.getCanUseKey(S, M2, date(2)));
        assertEquals(10, canUse(List.of("发货单")).get(k));
    }

    @Test
    void usableStockCheckPassesOrNamesShortMaterialAndDate() {
        String[] got = new String[2];
        List<CanUseFiled> ok = List.of(new CanUseFiled(M1, date(2), new BigDecimal(4)), new CanUseFiled(M1, date(2), new BigDecimal(3)),
                new CanUseFiled(M2, null, BigDecimal.TEN));
        BaseJsonVo<String> r = OperationDataDo.checkCanUseQtys(S, null, ok, l -> l, () -> got[0] = "ok", e -> got[1] = e);
        assertEquals(200, r.getStatus());
        assertEquals("ok", got[0]);
        assertNull(got[1]);

        got[0] = null;
        List<CanUseFiled> shortOf = List.of(new CanUseFiled(M1, date(1), new BigDecimal(6)), new CanUseFiled(M2, null, BigDecimal.ONE));
        r = OperationDataDo.checkCanUseQtys(S, null, shortOf, l -> l, () -> got[0] = "ok", e -> got[1] = e);
        assertEquals(500, r.getStatus());
        assertNull(got[0]);
        assertEquals("仓库(T5仓)物品(T5甲- 生产日期 :" + day(1, "yyyy-MM-dd") + ")台账差(1.0)个。", got[1]);

        // the older check, keyed by yyyyMMdd batches
        assertEquals(200, OperationDataMapperDo.getCanUseQtys(S, ok, null).getStatus());
        BaseJsonVo<String> old = OperationDataMapperDo.getCanUseQtys(S, shortOf, null);
        assertEquals("仓库(T5仓)物品(T5甲- 批次 :" + day(1, "yyyyMMdd") + ")台账差(1.0)个。", old.getMessage());
    }

    List<Map<String, Object>> ledgerOf(String mainId) {
        return db.queryForList("select in_out_type, bill_type, mat_id, num from ic_account_detail where main_id = ? order by num", mainId);
    }

    @Test
    void qimenConfirmWritesLedgerOnceOrStoresTheDifference() throws Exception {
        String d = R + "-D1";
        order("dispatch_order", d, S2, "dispatch_product", new Object[] {M2, null, 4}, new Object[] {M1, 2, 2}, new Object[] {M1, 2, 1});
        Map<String, BigDecimal> wms = Map.of(M2, new BigDecimal("4.00"), M1 + "|" + S2 + "|" + day(2, "yyyy-MM-dd"), new BigDecimal(3));
        assertEquals(200, OperationDataDo.qimenConfirm(d, wms, 1).getStatus());
        List<Map<String, Object>> rows = ledgerOf(d);
        assertEquals(3, rows.size());
        assertTrue(rows.stream().allMatch(x -> x.get("in_out_type").equals(0) && x.get("bill_type").equals("发货单")));
        assertEquals(2, db.queryForObject("select status from dispatch_order where cguid = ?", Integer.class, d));
        BaseJsonVo<String> again = OperationDataDo.qimenConfirm(d, wms, 1);
        assertEquals(200, again.getStatus());
        assertEquals("订单已确认，无需重复确认", again.getMessage());
        assertEquals(3, ledgerOf(d).size());

        String sr = R + "-SR";
        order("stock_record", sr, S2, "stock_record_detail", new Object[] {M2, null, 5});
        BaseJsonVo<String> diff = OperationDataDo.qimenConfirm(sr, Map.of(M2, new BigDecimal(4)), 2);
        assertEquals(500, diff.getStatus());
        assertEquals(diff.getMessage(), db.queryForObject("select err_msg from stock_record where cguid = ?", String.class, sr));
        assertTrue(diff.getMessage().contains("T5乙") && diff.getMessage().contains("不一致"));
        assertTrue(ledgerOf(sr).isEmpty());
        assertEquals(200, OperationDataDo.qimenConfirm(sr, Map.of(M2, new BigDecimal(5)), 2).getStatus());
        assertEquals(List.of(Map.of("in_out_type", 1, "bill_type", "其他入库", "mat_id", M2, "num", new BigDecimal("5.0000"))), ledgerOf(sr));

        String pu = R + "-PU";
        order("stock_pu", pu, S2, "stock_pu_detail", new Object[] {M1, 1, 6});
        assertEquals(200, OperationDataDo.qimenConfirm(pu, Map.of(M1 + "|" + S2 + "|" + day(1, "yyyy-MM-dd"), new BigDecimal(6)), 3).getStatus());
        assertEquals(List.of(Map.of("in_out_type", 1, "bill_type", "采购入库单", "mat_id", M1, "num", new BigDecimal("6.0000"))), ledgerOf(pu));
        assertEquals(500, OperationDataDo.qimenConfirm(R + "-none", wms, 1).getStatus());

        // two confirmations at once: both read the order unconfirmed, the second to get the store
        // lock finds it confirmed
        String d2 = R + "-D2";
        order("dispatch_order", d2, S2, "dispatch_product", new Object[] {M2, null, 4});
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<BaseJsonVo<String>>> both = ErpRedisReturnLock.myLock(S2, () -> {
            List<Future<BaseJsonVo<String>>> f = List.of(pool.submit(() -> OperationDataDo.qimenConfirm(d2, Map.of(M2, new BigDecimal(4)), 1)),
                    pool.submit(() -> OperationDataDo.qimenConfirm(d2, Map.of(M2, new BigDecimal(4)), 1)));
            Thread.sleep(1000);
            return f;
        });
        for (Future<BaseJsonVo<String>> f : both) assertEquals(200, f.get().getStatus());
        pool.shutdown();
        assertEquals(1, ledgerOf(d2).size());
    }

    Integer num(String table, String id) {
        List<Integer> l = db.queryForList("select num from " + table + " where cguid = ?", Integer.class, R + id);
        return l.isEmpty() ? null : l.get(0);
    }

    @Test
    void archiveSettlesOutRowsAgainstInRows() {
        ledger("-in1", S3, M1, 5, 1, "调拨", 10);
        ledger("-out1", S3, M1, 5, 0, "发货单", 4);
        ledger("-in2", S3, M2, null, 1, "调拨", 3);
        ledger("-out2", S3, M2, null, 0, "发货单", 5);
        ledger("-in3", S3, M1, 4, 1, "调拨", 4);
        ledger("-out3", S3, M1, 4, 0, "发货单", 4);
        ledger("-in4", S3, M1, 4, 1, "调拨", 10);
        ledger("-out4", S3, M1, 4, 0, "发货单", 3);
        archive.theArchiveIcAccountDetail();
        // in above out: the out row is settled and gone, the in row keeps the rest
        assertNull(num("ic_account_detail", "-out1"));
        assertEquals(6, num("ic_account_detail", "-in1"));
        assertEquals(4, num("ic_account_detail_history", "-out1"));
        assertEquals(4, num("ic_account_detail_history", "-in1"));
        // in below out: the in row is settled and gone, the out row keeps the rest
        assertNull(num("ic_account_detail", "-in2"));
        assertEquals(2, num("ic_account_detail", "-out2"));
        assertEquals(3, num("ic_account_detail_history", "-out2"));
        assertEquals(3, num("ic_account_detail_history", "-in2"));
        // an in row used up by an earlier out row is passed over for the next in row
        assertNull(num("ic_account_detail", "-out4"));
        assertEquals(7, num("ic_account_detail", "-in4"));
        assertEquals(3, num("ic_account_detail_history", "-out4"));
    }
}
