/*
 * Pins down rules that MatDo, ErpCommonDoMain and CacheDo share, using two mats whose ids, codes
 * and names overlap on purpose. Id, code and name stay separate keys, and blank input gives null
 * without any SQL run. A miss is not remembered, so a row inserted later is found. Suit codes are
 * resolved within a shop, and suit lines get value shares that add up to 1. The recorded SQL is
 * read through SqlPrintInterceptor's private field to tell whether a query ran.
 */
package cc.mirifen.erp.domain.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import cc.mirifen.erp.domain.common.domain.FreshnessDo;
import cc.mirifen.erp.domain.common.domain.MatDo;
import cc.mirifen.erp.domain.common.domain.SuitDo;
import cc.mirifen.erp.domain.common.domain.SuitMatDo;
import cc.mirifen.erp.domain.common.entity.SuitMat;
import cc.mirifen.framework.core.database.config.dbconfig.SqlPrintInterceptor;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The rules the lookups rest on. */
class LookupRulesTest extends MasterDataTestBase {

    static final String P = "T3-R-";

    @Autowired
    ErpCommonDoMain main;

    @BeforeEach
    void data() {
        clean(P);
        // "X" is A's code and B's name; "A" is A's id and B's code
        row("mat", "cguid, code, name", P + "A", P + "X", P + "A-n");
        // B's code equals A's id and B's name equals A's code, so a lookup that mixed keys would
        // return the wrong row.
        row("mat", "cguid, code, name", P + "B", P + "A", P + "X");
    }

    /** The SQL this thread prepared last (SqlPrintInterceptor keeps it), or null. */
    static String lastSql() throws Exception {
        // Reflection reaches the private static ThreadLocal; a renamed or non-static field makes
        // this throw, failing the test.
        Field field = SqlPrintInterceptor.class.getDeclaredField("lastSql");
        field.setAccessible(true);
        return (String) ((ThreadLocal<?>) field.get(null)).get();
    }

    @Test
    void idCodeAndNameKeptApart() {
        assertEquals(P + "A", MatDo.id(P + "A").getCguid());
        // Code "A" must find B, even though A's cguid is also "A".
        assertEquals(P + "B", MatDo.code(P + "A").getCguid());
        assertEquals(P + "A", MatDo.code(P + "X").getCguid());
        assertEquals(P + "B", MatDo.name(P + "X").getCguid());
        assertEquals(P + "A", main.getMatById(P + "A").getCguid());
        assertEquals(P + "B", main.getMatByCode(P + "A").getCguid());
        assertEquals(P + "B", main.getMatByName(P + "X").getCguid());
        assertEquals(P + "A", CacheDo.getMatById(P + "A").getCguid());
        assertEquals(P + "B", CacheDo.getMatByCode(P + "A").getCguid());
        assertEquals(P + "A", CacheDo.getMatByCode(P + "X").getCguid());
        assertEquals(P + "B", CacheDo.getMatByName(P + "X").getCguid());
    }

    @Test
    void blankInputGivesNullWithoutQuery() throws Exception {
        SqlPrintInterceptor.outLog();
        assertNotNull(MatDo.id(P + "B"));
        // A real lookup leaves SQL recorded, so the null at the end of this test means the blank
        // and keyless calls ran no query.
        assertNotNull(lastSql());
        assertNotNull(main.getMatById(P + "B"));

        SqlPrintInterceptor.outLog();
        assertNull(MatDo.id(null));
        assertNull(main.getMatByCode(" "));
        assertNull(main.getCustById(""));
        // A blank first key gives null even when the second key is a real mat.
        assertNull(main.getPacking(" ", P + "A"));
        assertNull(main.getAnchorIds(""));
        assertNull(CacheDo.getStoreByName(" "));
        assertNull(CacheDo.getDictByCode(P + "PC", ""));
        assertNull(FreshnessDo.get_(P + "C", P + "S", P + "B")); // B has no shelf-life class
        assertNull(main.getFreshness(P + "C", P + "S", P + "B"));
        // None of the calls above prepared SQL on this thread.
        assertNull(lastSql());
    }

    @Test
    void missingRecordIsNotCached() {
        assertNull(MatDo.code(P + "LATE"));
        row("mat", "cguid, code, name", P + "LATE", P + "LATE", P + "LATE");
        // The earlier miss was not cached, so this lookup queries again and finds the new row.
        assertEquals(P + "LATE", MatDo.code(P + "LATE").getCguid());
    }

    @Test
    void suitCodeScopedByShopAndSumPercent() {
        // Two suits share code SC but sit in different shops, so each code lookup must name the
        // shop.
        row("suit", "cguid, code, shop_id", P + "S1", P + "SC", P + "SH1");
        row("suit", "cguid, code, shop_id", P + "S2", P + "SC", P + "SH2");
        // S2's one line: quantity 1 at price 4.
        row("suit_mat", "cguid, suit_id, quantity, price", P + "S2-1", P + "S2", 1, 4);
        String lines = "cguid, suit_id, quantity, price, is_gift";
        row("suit_mat", lines, P + "S1-1", P + "S1", 1, 10, 1);
        row("suit_mat", lines, P + "S1-2", P + "S1", 2, 5, 0); // a gift
        row("suit_mat", lines, P + "S1-3", P + "S1", 2, 5, null);
        row("suit_mat", lines, P + "S1-4", P + "S1", 1, 10, 1);

        assertEquals(P + "S2", SuitDo.code(P + "SC", P + "SH2").getCguid());
        assertEquals(P + "S2", main.getSuitByCode(P + "SC", P + "SH2").getCguid());
        assertEquals(P + "S2", CacheDo.getSuitByCode(P + "SC", P + "SH2").getCguid());
        assertEquals(P + "S1", CacheDo.getSuitByCode(P + "SC", P + "SH1").getCguid());
        assertEquals(P + "S1", main.getSuitByCode(P + "SC", P + "SH1").getCguid());
        // Lines looked up by suit code in SH2 are only S2's single line.
        assertEquals(1, SuitMatDo.suitCode(P + "SC", P + "SH2").size());

        List<SuitMat> list = SuitDo.code(P + "SC", P + "SH1").getList();
        // iamt is quantity × price (1×10, 2×5, 1×10), except the line with is_gift 0, which counts
        // 0; the null is_gift line keeps its 10.
        assertEquals(List.of("10", "0", "10", "10"), list.stream().map(m -> m.getIamt().stripTrailingZeros().toPlainString()).toList());
        // 10 of 30 each: 0.333 twice, the gift 0, and the last line takes what is left of 1
        assertEquals(List.of("0.333", "0", "0.333", "0.334"), list.stream().map(m -> m.getPercent().toPlainString()).toList());
        // lines of no worth: the shares before the last are 0
        row("suit", "cguid, code", P + "S3", P + "S3");
        row("suit_mat", "cguid, suit_id, quantity, price", P + "S3-1", P + "S3", 1, 0);
        row("suit_mat", "cguid, suit_id, quantity, price", P + "S3-2", P + "S3", 0, 4);
        // Both lines are worth 0 (1×0 and 0×4); the first gets share 0 and the last takes the
        // remaining 1.
        assertEquals(List.of("0", "1"), SuitMatDo.suitId(P + "S3").stream().map(m -> m.getPercent().toPlainString()).toList());
    }
}
