/*
 * Checks the static lookups of the *Do classes in the domain package against rows stored under the
 * prefix "T3-D-". Setup inserts two mats, two custs served by the same emp (the second naming the
 * first as its main cust), two shops and permissions for U on M1, cust, shop and store. The tests
 * cover keyed lookups, searches with and without a user filter, id lists built from filters, and
 * readers for suits, prices and settings. The last test inserts its extra rows itself, so only it
 * sees them.
 */
package cc.mirifen.erp.domain.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.mirifen.erp.domain.common.domain.*;
import cc.mirifen.erp.domain.common.entity.Mat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The lookups of ErpMain's *Do classes against stored rows. */
class ErpMainLookupTest extends MasterDataTestBase {

    /**
     * Keys start with P so clean(P) removes exactly this class's rows, including U's permissions.
     */
    static final String P = "T3-D-", U = P + "U";

    @BeforeEach
    void data() {
        clean(P);
        row("mat", "cguid, code, name, cbarcode, shelf_life_class, planning_type, if_more_batch",
                P + "M1", P + "MC1", P + "MN1", P + "MB1", P + "SL", "P", "是");
        row("mat", "cguid, code, name, planning_type", P + "M2", P + "MC2", P + "MN2", "P");
        for (String t : new String[] {"store", "dept", "emp", "factory", "mat_class", "cust_class", "supplier"}) {
            base(t, P + t);
        }
        row("cust", "cguid, code, name, emp_id", P + "cust", P + "cust-c", P + "cust-n", P + "emp");
        row("cust", "cguid, code, name, emp_id, main_cust_id", P + "cust2", P + "cust2-c", P + "cust2-n", P + "emp", P + "cust");
        row("shop", "cguid, code, name, out_code", P + "shop", P + "shop-c", P + "shop-n", P + "shop-o");
        // shop2 is never granted to U, so user-filtered shop calls leave it out.
        base("shop", P + "shop2");
        row("logistic", "cguid, code, name, out_code", P + "logistic", P + "logistic-c", P + "logistic-n", P + "logistic-o");
        row("dict", "cguid, parent_code, code, name", P + "dict", P + "PC", P + "dict-c", P + "dict-n");
        for (String[] p : new String[][] {{"mat", "M1"}, {"cust", "cust"}, {"shop", "shop"}, {"store", "store"}}) {
            row("user_permission", "user_id, type, value", U, p[0], P + p[1]);
        }
    }

    @Test
    void lookupsByIdCodeNameAndOutCode() {
        // Mat is checked outside assertFamilies because its codes (MC1, MN1, MB1) do not follow
        // the "-c", "-n", "-o" suffixes of base().
        assertEquals(P + "MN1", MatDo.id(P + "M1").getName());
        assertEquals(P + "M1", MatDo.code(P + "MC1").getCguid());
        assertEquals(P + "M1", MatDo.name(P + "MN1").getCguid());
        assertEquals(P + "M1", MatDo.outCode(P + "MB1").getCguid());
        assertFamilies(P, new Object[][] {
                {"store", (F) StoreDo::id, (F) StoreDo::code, (F) StoreDo::name},
                {"dept", (F) DeptDo::id, (F) DeptDo::code, (F) DeptDo::name},
                {"emp", (F) EmpDo::id, (F) EmpDo::code, (F) EmpDo::name},
                {"factory", (F) FactoryDo::id, (F) FactoryDo::code, (F) FactoryDo::name},
                {"mat_class", (F) MatClassDo::id, (F) MatClassDo::code, (F) MatClassDo::name},
                {"cust_class", (F) CustClassDo::id, (F) CustClassDo::code, (F) CustClassDo::name},
                {"supplier", (F) SupplierDO::id, (F) SupplierDO::code, (F) SupplierDO::name},
                {"cust", (F) CustDo::id, (F) CustDo::code, (F) CustDo::name},
                {"shop", (F) ShopDo::id, (F) ShopDo::code, (F) ShopDo::name, (F) ShopDo::outCode},
                {"logistic", (F) LogisticDo::id, (F) LogisticDo::code, (F) LogisticDo::name, (F) LogisticDo::outCode}});
        assertEquals(P + "dict-n", DictDo.id(P + "PC", P + "dict").getName());
        assertEquals(P + "dict", DictDo.code(P + "PC", P + "dict-c").getCguid());
        assertEquals(P + "dict", DictDo.name(P + "PC", P + "dict-n").getCguid());
        assertNull(DictDo.code(P + "other", P + "dict-c"));
        assertEquals(1, DictDo.search(P + "PC", P + "dict").size());

        // a repeated call is served from the cache
        Mat mat = MatDo.id(P + "M1");
        jdbc.update("UPDATE mat SET name = 'changed' WHERE cguid = ?", P + "M1");
        // assertSame needs the identical instance, so MatDo.id hands back the cached object
        // itself, and the rename just stored is not seen.
        assertSame(mat, MatDo.id(P + "M1"));
    }

    @Test
    void searchesAndPermissions() {
        // "MC" after the prefix matches both mat codes, returned in the order M1, M2.
        assertEquals(List.of(P + "M1", P + "M2"), MatDo.search(P + "MC").stream().map(Mat::getCguid).toList());
        // The text carries no prefix and may match other rows, but U's only mat permission limits
        // the result to M1.
        assertEquals(List.of(P + "M1"), MatDo.search("MN", U).stream().map(Mat::getCguid).toList());
        // The trailing "-" matches only cust's code and name, not cust2's. The unfiltered search
        // on the next line matches both custs.
        assertEquals(1, CustDo.search(P + "cust-", U).size());
        assertEquals(2, CustDo.search(P + "cust").size());
        assertEquals(1, ShopDo.search(P + "shop", U).size());
        assertEquals(2, ShopDo.search(P + "shop").size());
        assertEquals(1, StoreDo.search(P + "store", U).size());
        // A user without permission rows gets an empty list, not every store.
        assertTrue(StoreDo.search(P + "store", P + "nobody").isEmpty());
        assertEquals(1, DeptDo.search(P + "dept-n").size());
        assertEquals(1, LogisticDo.search(P + "logistic").size());

        // The first list holds planning type "P" and the fourth the shelf-life class; only M1
        // meets both.
        assertEquals(List.of(P + "M1"), MatDo.matIds(new ArrayList<>(List.of("P")), null, null, new ArrayList<>(List.of(P + "SL")), null));
        // The ids are given as M2, M1 but come back as M1, M2, so the input order is not kept.
        assertEquals(List.of(P + "M1", P + "M2"), MatDo.matIds(null, null, null, null, new ArrayList<>(List.of(P + "M2", P + "M1"))));
        // Of the two shop ids passed, only the one granted to U survives.
        assertEquals(List.of(P + "shop"), ShopDo.getListIds(new ArrayList<>(List.of(P + "shop2", P + "shop")), U));
        assertTrue(ShopDo.shopAll().stream().anyMatch(s -> s.getCguid().equals(P + "shop2")));
        // The emp list matches both custs; adding U on the next line cuts the result to cust, the
        // only one U may see.
        assertEquals(List.of(P + "cust", P + "cust2"), CustDo.custDeptAndEmp(new ArrayList<>(List.of(P + "emp")), null, null, null));
        assertEquals(List.of(P + "cust"), CustDo.custDeptAndEmp(new ArrayList<>(List.of(P + "emp")), null, null, U));
        // cust2 maps to its main cust, while cust, which has no main_cust_id, maps to its own id.
        assertEquals(P + "cust", CustDo.mainId(P + "cust2"));
        assertEquals(P + "cust", CustDo.mainId(P + "cust"));
        // U's permission values of type "shop".
        assertEquals(List.of(P + "shop"), DataDo.getValues(U, "shop"));
    }

    @Test
    void suitsPricesAndSettings() {
        // The suit is reached through its out code within its shop; it has two lines worth 1×10
        // and 3×10.
        row("suit", "cguid, code, name, out_code, shop_id", P + "S", P + "S-c", P + "S-n", P + "S-o", P + "shop");
        row("suit_mat", "cguid, suit_id, mat_id, quantity, price", P + "S-1", P + "S", P + "M1", 1, 10);
        row("suit_mat", "cguid, suit_id, mat_id, quantity, price", P + "S-2", P + "S", P + "M2", 3, 10);
        row("freshness", "cguid, customer_id, store_id, shelf_life_class, freshness_start, freshness_end",
                P + "F", P + "cust", P + "store", P + "SL", 10, 20);
        row("packing", "cguid, cust_id, mat_id, packing_mat_num", P + "PK", P + "cust", P + "M1", 12);
        row("po_jia", "cguid, class_id, start_qity, end_qity, s_price", P + "PJ2", P + "PJ", 100, 200, 8);
        row("po_jia", "cguid, class_id, start_qity, end_qity, s_price", P + "PJ1", P + "PJ", 0, 100, 9);
        row("shop_logistic", "cguid, shop_id, logistic_id, express_code", P + "SLG", P + "shop", P + "logistic", "SF");
        row("sale_price", "cguid, cust_id, mat_id, price, begin_date, end_date", P + "SP5", P + "cust", P + "M1", 5, "2024-05-01", "2024-05-31");
        row("sale_price", "cguid, cust_id, mat_id, price, begin_date, end_date", P + "SP6", P + "cust", P + "M1", 6, "2024-06-01", "2024-06-30");
        row("audit_confg", "cguid, status", P + "AC", 1);
        row("anchor", "cguid, plate_from", P + "A1", P + "plat");
        row("u8_store", "cguid, store_id, finance_souce_seq, u8_store_code", P + "U8", P + "store", "1", "U8-01");
        row("wms_owner", "cargo_master_code, days_to_hours, date_time_to_date", P + "O1", "1", "");

        var suit = SuitDo.outCode(P + "S-o", P + "shop");
        assertEquals(P + "S", suit.getCguid());
        assertEquals(2, suit.getList().size());
        // The lines are worth 10 and 30, total 40, so the first line's share is 10/40 = 0.25.
        assertEquals(0, new BigDecimal("0.25").compareTo(suit.getList().get(0).getPercent()));
        assertEquals(P + "S", SuitDo.id(P + "S").getCguid());
        assertEquals(2, SuitMatDo.suitName(P + "S-n").size());
        var freshness = FreshnessDo.get_(P + "cust", P + "store", P + "M1");
        assertEquals(List.of(10, 20), List.of(freshness.getFreshnessStart(), freshness.getFreshnessEnd()));
        assertNull(FreshnessDo.get_(P + "cust2", P + "store", P + "M1"));
        var packing = PackingDo.get_(P + "cust", P + "M1");
        assertEquals(0, new BigDecimal(12).compareTo(packing.getPackingMatNum()));
        assertEquals("是", packing.getIfMoreBatch());
        // Both price-break rows share class PJ; the first returned is PJ1 (start 0, price 9),
        // although it was inserted second.
        assertEquals(List.of(P + "PJ", P + "PJ"), PoJiaDo.get_(P + "PJ").stream().map(p -> p.getClassId()).toList());
        assertEquals(0, new BigDecimal(9).compareTo(PoJiaDo.get_(P + "PJ").get(0).getsPrice()));
        assertEquals("SF", ShopLogisticDo.get_(P + "shop", P + "logistic").getExpressCode());
        // The price comes from the row whose begin and end dates contain the given date. An
        // end-day date picks 5, a date-time on the first day of the next range picks 6, and a date
        // after both ranges gives null.
        assertEquals(0, new BigDecimal(5).compareTo(SalePriceDo.get_(P + "cust", P + "M1", "2024-05-31").getPrice()));
        assertEquals(0, new BigDecimal(6).compareTo(SalePriceDo.get_(P + "cust", P + "M1", "2024-06-01 08:00:00").getPrice()));
        assertNull(SalePriceDo.get_(P + "cust", P + "M1", "2024-07-01"));
        assertEquals(1, AuditConfgDo.id(P + "AC").getStatus());
        assertEquals(List.of(P + "A1"), AnchorDo.getAnchorIds(P + "plat"));
        assertEquals("U8-01", U8StoreDo.get_(P + "store", "1").getU8StoreCode());
        assertTrue(DaysToHoursDo.daysToHours(P + "O1"));
        assertFalse(DateTimeToDateDo.dateTimeToDate(P + "O1"));
        assertFalse(DaysToHoursDo.daysToHours(P + "O2"));
    }
}
