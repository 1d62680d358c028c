/*
 * Tests batch matching against stock seeded in ic_account_detail. It covers both the newer
 * OperationDataDo.matchingBatchs, which answers through an ok or no callback, and the older
 * matcBatchByOrder, which writes status and messages onto the order. The data method runs once per
 * class, which PER_CLASS allows in a non-static method. It seeds a store, a customer, four
 * materials with different batch settings, packing of 12 for two of them and stock at given days
 * before today. The helpers p and order build lines and orders, and taken reads back the quantity
 * and pack count matched per stock key.
 */
package cc.mirifen.erp.stock;

import static org.junit.jupiter.api.Assertions.*;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.domain.batch.MatchTheBatchDomainNewService;
import cc.mirifen.erp.domain.batch.entity.Batch;
import cc.mirifen.erp.domain.batch.entity.batch.MatchBatch;
import cc.mirifen.erp.domain.batch.entity.batch.Product;
import cc.mirifen.erp.domain.common.domain.OperationDataDo;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/** Batch matching, new and older matcher, under the store lock. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BatchMatchTest extends ErpTestBase {

    /**
     * A base-36 suffix of the current millis keeps this run's ids apart from rows left by earlier
     * runs, since nothing is deleted.
     */
    static final String R = "T5-B" + Long.toString(System.currentTimeMillis(), 36);
    static final String S = R + "-s", C = R + "-c", MB = R + "-mb", MO = R + "-mo", MN = R + "-mn", MX = R + "-mx";

    @Autowired JdbcTemplate db;
    @Autowired MatchTheBatchDomainNewService older;

    static Date date(int before) {
        return java.sql.Date.valueOf(LocalDate.now().minusDays(before));
    }

    /**
     * Every material gets iexpirydays 30. MB allows several batches ("是"), MO one batch ("否"), MN
     * has iguarantee 0, and MX has no packing row.
     */
    void mat(String id, String name, int guarantee, String ifMoreBatch) {
        db.update("insert into mat (cguid, code, name, iguarantee, iexpirydays, if_more_batch) values (?,?,?,?,30,?)", id, id, name, guarantee, ifMoreBatch);
    }

    /**
     * Each call adds one incoming transfer row of num units. A null before leaves production_date
     * null, which is how MN's stock is seeded.
     */
    void stock(String mat, Integer before, int num) {
        db.update("insert into ic_account_detail (cguid, bill_type, in_out_type, store_id, mat_id, production_date, num) values (uuid(),'调拨',1,?,?,?,?)",
                S, mat, before == null ? null : date(before), num);
    }

    @BeforeAll
    void data() {
        db.update("insert into store (cguid, code, name) values (?,?,'T5仓')", S, S);
        db.update("insert into cust (cguid, code, name) values (?,?,'T5客')", C, C);
        mat(MB, "T5批", 1, "是");
        mat(MO, "T5单", 1, "否");
        mat(MN, "T5普", 0, null);
        mat(MX, "T5无包", 1, null);
        // MB and MO pack 12 to a pack for this customer; MX and MN have no packing.
        db.update("insert into packing (cguid, cust_id, mat_id, packing_mat_num) values (?,?,?,12), (?,?,?,12)",
                R + "-p1", C, MB, R + "-p2", C, MO);
        // MB and MO each hold 10 made 3 days ago and 30 made 2 days ago, MN holds 3 without a
        // date, and MX holds 20 made 2 days ago.
        stock(MB, 3, 10);
        stock(MB, 2, 30);
        stock(MO, 3, 10);
        stock(MO, 2, 30);
        stock(MN, null, 3);
        stock(MX, 2, 20);
    }

    /** freshness 1..3 days before today; ifBatch as the caller gives it */
    static Product p(String mat, int num, int ifBatch) {
        return new Product(R + mat, mat, new BigDecimal(num), ifBatch, 3, 1);
    }

    /**
     * The lines are copied into an ArrayList so that the matcher works on a list that can be
     * changed.
     */
    static MatchBatch order(String toBOrToC, int sonType, List<Product> lines) {
        MatchBatch o = new MatchBatch();
        o.setOrderNo(R);
        o.setCustId(C);
        o.setStoreId(S);
        o.setTypeTobOrToc(toBOrToC);
        o.setOrderSonType(sonType);
        o.setPickupTime(new Date());
        o.setList(new ArrayList<>(lines));
        return o;
    }

    static String key(String mat, int before) {
        // The newer matcher keys what it took by the key that getCanUseKey builds from store,
        // material and production date.
        return OperationDataDo.getCanUseKey(S, mat, date(before));
    }

    /** matched quantity (and pack count) per stock key */
    static Map<String, String> taken(Product p) {
        Map<String, String> m = new TreeMap<>();
        // Renders each match as "quantity/packs", with "null" where no pack count was set, and
        // sorts the keys so maps compare in a fixed order.
        if (p.getReturnMap() != null) p.getReturnMap().forEach((k, v) -> m.put(k, v.getProductNum().intValue() + "/" + v.getPackingQuantity()));
        return m;
    }

    @Test
    void bSideMatchesByPackInOneBatchOrSeveral() {
        // A one-slot array lets the callbacks record which of them ran.
        String[] cb = new String[1];
        // the one-batch line's window starts a day earlier, on a day with no stock
        List<Product> lines = List.of(p(MB, 25, 1), new Product(R + MO, MO, new BigDecimal(25), 1, 4, 1), p(MN, 2, 0));
        // The factory wraps the lines into a B-side order of sub-type 1. The first callback runs
        // on success and the second on failure.
        MatchBatch r = OperationDataDo.matchingBatchs(lines, l -> order("B端", 1, l), (b, l) -> cb[0] = "ok", (b, l) -> cb[0] = "no");
        assertEquals(200, r.getStatus());
        assertEquals("ok", cb[0]);
        // 25 at 12 a pack is 3 packs
        assertEquals(3, r.getList().get(0).getPackingQuantity().intValue());
        // several batches: pack by pack from the oldest day on
        assertEquals(new TreeMap<>(Map.of(key(MB, 3), "10/1", key(MB, 2), "15/2")), taken(r.getList().get(0)));
        // one batch: the whole quantity from the first day that holds it
        assertEquals(Map.of(key(MO, 2), "25/3"), taken(r.getList().get(1)));
        // A line without batches is keyed by material|store, with no date and no pack count.
        assertEquals(Map.of(MN + "|" + S, "2/null"), taken(r.getList().get(2)));
    }

    @Test
    void cSideAndOtherBSubTypesMatchAsOneBlockWithoutPacking() {
        MatchBatch r = OperationDataDo.matchingBatchs(List.of(p(MB, 35, 1), p(MN, 5, 0), p(MX, 5, 1)),
                l -> order("C端", 1, l), (b, l) -> {}, (b, l) -> fail(b.getErroMessage()));
        // On the C side MB's 35 takes 10 from day 3 and 25 from day 2, with no pack counts.
        assertEquals(new TreeMap<>(Map.of(key(MB, 3), "10/null", key(MB, 2), "25/null")), taken(r.getList().get(0)));
        // non-batch: all or nothing (3 in stock for 5)
        assertEquals(Map.of(), taken(r.getList().get(1)));
        // The line keeps the quantity asked for even though nothing was matched.
        assertEquals(5, r.getList().get(1).getProductNum().intValue());
        assertEquals(Map.of(key(MX, 2), "5/null"), taken(r.getList().get(2)));
        String[] no = new String[1];
        // B-side sub-type 13 needs packing, and MX has none for this customer, so the order fails
        // with a message naming both.
        r = OperationDataDo.matchingBatchs(List.of(p(MX, 5, 1)), l -> order("B端", 13, l), (b, l) -> fail(), (b, l) -> no[0] = b.getErroMessage());
        assertEquals(500, r.getStatus());
        assertEquals("[\"未找到包材配置 客戶（T5客） 物品（T5无包）\"]", no[0]);
    }

    @Test
    void orderChecksAnswerThroughNo() {
        String[] no = new String[1];
        // The first line's null sixth argument gives the freshness message, its material is real,
        // and the second line names a material that does not exist.
        MatchBatch o = order("B端", 1, List.of(new Product(R + "1", MB, BigDecimal.ONE, 1, 3, null), p(R + "-none", 1, 0)));
        o.setCustId(R + "-none");
        // x -> x passes the order object itself, so the customer id set on it is the one checked.
        // The three messages are joined in the order customer, freshness, material.
        MatchBatch r = OperationDataDo.matchingBatchs(o, x -> x, (b, l) -> fail(), (b, l) -> no[0] = b.getErroMessage());
        assertEquals(500, r.getStatus());
        assertEquals("客户id不存在。开始新鲜度不能为空。物品id不存在。", no[0]);
    }

    /**
     * The older matcher's key is material|store|yyyyMMdd.
     */
    static String old(String mat, int before) {
        return mat + "|" + S + "|" + LocalDate.now().minusDays(before).toString().replace("-", "");
    }

    @Test
    void olderMatcherMatchesAndReportsShortagesPerLine() throws Exception {
        MatchBatch o = order("C端", 1, List.of(p(MB, 35, 1)));
        older.matcBatchByOrder(o);
        assertEquals(200, o.getStatus());
        assertEquals(new TreeMap<>(Map.of(old(MB, 3), "10/null", old(MB, 2), "25/null")), taken(o.getList().get(0)));

        o = order("C端", 1, List.of(p(MB, 50, 1), p(MX, 5, 1)));
        older.matcBatchByOrder(o);
        assertEquals(500, o.getStatus());
        // 50 are needed and 40 lie in the 1-3 day window, so the shortage is 10. The ".0000" scale
        // of the quantities is stripped before comparing.
        assertEquals("仓（T5仓）物品 （T5批）新鲜度（1-3） 范围内的库存 差10个", o.getErroMessage().replace(".0000", ""));
        assertEquals("库存不足", o.getList().get(0).getErroMessage());
        // The order fails as a whole, yet MX's line can still be matched and carries status 200.
        assertEquals(200, o.getList().get(1).getStatus());

        // B side by pack, beside a line without batches: packs cut day by day from what is still needed,
        // one batch whole from the first day that holds it
        o = order("B端", 1, List.of(p(MB, 25, 1), p(MO, 25, 1), p(MN, 2, 0)));
        older.matcBatchByOrder(o);
        assertEquals(200, o.getStatus());
        assertEquals(new TreeMap<>(Map.of(old(MB, 3), "10/1", old(MB, 2), "15/2")), taken(o.getList().get(0)));
        assertEquals(Map.of(old(MO, 2), "25/3"), taken(o.getList().get(1)));
        assertEquals(Map.of(MN + "|" + S, "2/null"), taken(o.getList().get(2)));

        // no B/C type and no sub-type: the checks answer
        o = order(null, 1, List.of(p(MB, 1, 1)));
        // Neither B/C type nor sub-type is set, so both checks fail and their messages are joined
        // in that order.
        o.setOrderSonType(null);
        older.matcBatchByOrder(o);
        assertEquals(500, o.getStatus());
        assertEquals("订单B端/C端( 不能为空)。订单类型 不能为空 。", o.getErroMessage());
    }

    @Test
    void batchBuildsItsProductsThroughAtoB() throws Exception {
        // Only supplies an enclosing instance, since Batch.Product is an inner class and outer.new
        // needs one.
        Batch outer = new Batch("x", S, new Date(), List.of(), t -> null);
        // Batch builds one Product per id through the function it receives, here "a" and "b" in
        // order.
        Batch b = new Batch(R, S, new Date(), List.of("a", "b"), id -> outer.new Product(id, BigDecimal.ONE, new Date(), 1, 3));
        @SuppressWarnings("unchecked")
        List<Batch.Product> ps = (List<Batch.Product>) ReflectionTestUtils.getField(b, "products");
        assertEquals(List.of("a", "b"), ps.stream().map(Batch.Product::getProductId).toList());
        // The product made with 3 as its last argument holds three batches.
        assertEquals(3, ps.get(0).getBatchs().size());
        // Writing to a null stream checks that the whole object graph serializes: any field that
        // cannot be serialized makes writeObject throw.
        new ObjectOutputStream(OutputStream.nullOutputStream()).writeObject(b);
    }
}
