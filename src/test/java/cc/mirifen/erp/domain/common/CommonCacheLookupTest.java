/*
 * Checks the two older lookup caches over master data: the injected ErpCommonDoMain bean, and
 * CacheDo through its static methods plus a few instance ones. Before each test, rows left under
 * this class's prefix are deleted and fresh ones are inserted. assertFamilies walks each entity
 * family's id, code, name and outside-code lookups, using the suffix convention that base()
 * writes. Other checks either change a stored row after a lookup, or edit a returned object and
 * ask for the same key again, to show what later calls see. The search test shows how userId, ids
 * and parentCode narrow a result and which calls reuse an earlier list.
 */
package cc.mirifen.erp.domain.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.mirifen.erp.domain.common.entity.Cust;
import cc.mirifen.erp.domain.common.entity.Mat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The older caches over ErpCommonMapper: the ErpCommonDoMain bean and CacheDo's statics. */
class CommonCacheLookupTest extends MasterDataTestBase {

    /**
     * Every key starts with P, so clean(P) removes only this class's rows; U also starts with P,
     * so its user_permission rows fall under the same prefix delete.
     */
    static final String P = "T3-C-", U = P + "U";

    @Autowired
    ErpCommonDoMain main;

    @Autowired
    CacheDo cacheDo;

    @BeforeEach
    void data() {
        // This runs first so rows left by an earlier failed run cannot clash by cguid with the
        // inserts below.
        clean(P);
        row("mat", "cguid, code, name, cbarcode, shelf_life_class, if_more_batch", P + "mat", P + "mat-c", P + "mat-n", P + "mat-o", P + "SL", "否");
        base("mat", P + "mat2");
        // Each table gets a row whose cguid is P plus the table name, which is the id
        // assertFamilies derives from a family's first entry.
        for (String t : new String[] {"store", "dept", "emp", "factory", "mat_class", "cust_class", "supplier"}) {
            base(t, P + t);
        }
        // shop2 and cust2 get no user_permission row, so any search filtered by userId U must
        // leave them out.
        base("shop", P + "shop2");
        base("cust", P + "cust2");
        row("cust", "cguid, code, name, dept_id", P + "cust", P + "cust-c", P + "cust-n", P + "dept");
        row("shop", "cguid, code, name, out_code", P + "shop", P + "shop-c", P + "shop-n", P + "shop-o");
        row("logistic", "cguid, code, name, out_code", P + "logistic", P + "logistic-c", P + "logistic-n", P + "logistic-o");
        row("suit", "cguid, code, name, shop_id", P + "suit", P + "suit-c", P + "suit-n", P + "shop");
        row("suit_mat", "cguid, suit_id, mat_id, quantity, price", P + "suit-1", P + "suit", P + "mat", 2, 3);
        row("dict", "cguid, parent_code, code, name", P + "dict", P + "PC", P + "dict-c", P + "dict-n");
        row("freshness", "cguid, customer_id, store_id, shelf_life_class, freshness_start, freshness_end", P + "F", P + "cust", P + "store", P + "SL", 5, 9);
        row("packing", "cguid, cust_id, mat_id, packing_mat_num", P + "PK", P + "cust", P + "mat", 6);
        row("po_jia", "cguid, class_id, start_qity, end_qity, s_price", P + "PJ", P + "PJ", 0, 10, 2);
        row("shop_logistic", "cguid, shop_id, logistic_id, express_code", P + "SLG", P + "shop", P + "logistic", "YTO");
        row("u8_store", "cguid, store_id, finance_souce_seq, u8_store_code", P + "U8", P + "store", "2", "U8-02");
        row("anchor", "cguid, plate_from", P + "A", P + "plat");
        row("wms_owner", "cargo_master_code, days_to_hours, date_time_to_date", P + "O", null, "Y");
        // Each pair grants U one permission of type p[0] on row P + p[1], giving four rows: mat,
        // cust, shop and store.
        for (String[] p : new String[][] {{"mat", "mat"}, {"cust", "cust"}, {"shop", "shop"}, {"store", "store"}}) {
            row("user_permission", "user_id, type, value", U, p[0], P + p[1]);
        }
    }

    /**
     * Pairs alternating arguments into a mutable map. An odd count throws
     * ArrayIndexOutOfBoundsException on the last value, and a non-String key throws
     * ClassCastException.
     */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    void erpCommonDoMainLookups() {
        // Casting each method reference to F gives all lookups one apply(String) shape, so
        // assertFamilies can call them in turn; a fourth entry is the "-o" outside-code lookup.
        assertFamilies(P, new Object[][] {
                {"mat", (F) main::getMatById, (F) main::getMatByCode, (F) main::getMatByName, (F) main::getMatByCbarcode},
                {"cust", (F) main::getCustById, (F) main::getCustByCode, (F) main::getCustByName},
                {"store", (F) main::getStoreById, (F) main::getStoreByCode, (F) main::getStoreByName},
                {"factory", (F) main::getFactoryById, (F) main::getFactoryByCode, (F) main::getFactoryByName},
                {"dept", (F) main::getDeptById, (F) main::getDeptByCode, (F) main::getDeptByName},
                {"logistic", (F) main::getLogisticById, (F) main::getLogisticByCode, (F) main::getLogisticByName, (F) main::getLogisticByOutCode},
                {"mat_class", (F) main::getMatClassById, (F) main::getMatClassByCode, (F) main::getMatClassByName},
                {"cust_class", (F) main::getgetCustClassById, (F) main::getgetCustClassByCode, (F) main::getgetCustClassByName},
                {"supplier", (F) main::getSupplierById, (F) main::getSupplierByCode, (F) main::getSupplierByName},
                {"shop", (F) main::getShopById, (F) main::getShopByCode, (F) main::getShopByName, (F) main::getShopByOutCode},
                {"emp", (F) main::getEmpById, (F) main::getEmpByCode, (F) main::getEmpByName}});
        // a lookup by outside code is served from the cache, as the other keys are
        jdbc.update("UPDATE logistic SET name = 'T3-renamed' WHERE cguid = ?", P + "logistic");
        // assertFamilies already loaded this logistic by outside code, so the old name here shows
        // the call reused that load instead of reading the renamed row.
        assertEquals(P + "logistic-n", main.getLogisticByOutCode(P + "logistic-o").getName());
        assertEquals(1, main.getSuitByCode(P + "suit-c", P + "shop").getList().size());
        assertEquals(P + "suit", main.getSuitById(P + "suit").getCguid());
        // The u8 store is keyed by store id together with finance_souce_seq "2".
        assertEquals("U8-02", main.getU8Store(P + "store", "2").getU8StoreCode());
        // Setting the end to 0 on the returned object and then reading 9 again shows the caller's
        // edit never reaches later calls for this key.
        main.getFreshness(P + "cust", P + "store", P + "mat").setFreshnessEnd(0);
        assertEquals(9, main.getFreshness(P + "cust", P + "store", P + "mat").getFreshnessEnd());
        assertNull(main.getFreshness(P + "cust", P + "store", P + "none"));
        // Dict lookups take the parent code first; the edited cguid is not seen by the repeated
        // call below.
        main.getDictByCode(P + "PC", P + "dict-c").setCguid("x");
        assertEquals(P + "dict", main.getDictByCode(P + "PC", P + "dict-c").getCguid());
        assertEquals(P + "dict", main.getDictByName(P + "PC", P + "dict-n").getCguid());
        assertEquals(P + "dict-c", main.getDictById(P + "PC", P + "dict").getCode());
        main.getShopLogistic(P + "shop", P + "logistic").setExpressCode("x");
        assertEquals("YTO", main.getShopLogistic(P + "shop", P + "logistic").getExpressCode());
        // packing's own row has no if_more_batch, so the expected value matches the one stored on
        // the mat row.
        assertEquals("否", main.getPacking(P + "cust", P + "mat").getIfMoreBatch());
        // compareTo is used instead of equals because BigDecimal equals also compares scale, so 10
        // and 10.00 would differ.
        assertEquals(0, BigDecimal.TEN.compareTo(main.getPoJiaByClassId(P + "PJ").get(0).getEndQity()));
        assertEquals(List.of(P + "A"), main.getAnchorIds(P + "plat"));
        // A null days_to_hours reads as false, and "Y" in date_time_to_date reads as true.
        assertFalse(main.daysToHours(P + "O"));
        assertTrue(main.dateTimeToDate(P + "O"));
    }

    @Test
    void erpCommonDoMainSearchesAndPermissions() {
        // Without userId both mats match the search text, and they come back in cguid order here.
        assertEquals(List.of(P + "mat", P + "mat2"), main.getMatSearch(map("search", P + "mat")).stream().map(Mat::getCguid).toList());
        // With userId U only mat, the one granted to U, remains.
        assertEquals(List.of(P + "mat"), main.getMatSearch(map("search", P + "mat", "userId", U)).stream().map(Mat::getCguid).toList());
        assertEquals(List.of(P + "cust"), main.getCustSearch(map("search", P + "cust", "userId", U)).stream().map(Cust::getCguid).toList());
        // Of the two shops matching, only shop is granted to U.
        assertEquals(1, main.getShopSearch(map("search", P + "shop", "userId", U)).size());
        assertEquals(1, main.getStoreSearch(map("search", P + "store-n", "userId", U)).size());
        assertEquals(1, main.getSuitSearch(map("search", P + "suit")).size());
        // The search text here has no prefix, so parentCode is what confines the result to the one
        // dict row.
        assertEquals(1, main.getDictSearch(map("search", "dict", "parentCode", P + "PC")).size());
        // The ids list limits the emp search to the single given cguid.
        assertEquals(1, main.getEmpSearch(map("search", P + "emp", "ids", List.of(P + "emp"))).size());
        // the same search narrowed by ids keeps its own list
        assertEquals(List.of(P + "mat2"), main.getMatSearch(map("search", P + "mat", "ids", List.of(P + "mat2"))).stream().map(Mat::getCguid).toList());
        // by ids alone: not cached, each call reads its own rows
        assertEquals(List.of(P + "mat"), main.getMatSearch(map("ids", List.of(P + "mat"))).stream().map(Mat::getCguid).toList());
        // A different ids list gives its own row, not the list from the call just before.
        assertEquals(List.of(P + "mat2"), main.getMatSearch(map("ids", List.of(P + "mat2"))).stream().map(Mat::getCguid).toList());
        // Each permission call returns the values U holds for that type.
        assertEquals(List.of(P + "shop"), main.shopPermission(map("userId", U)));
        assertEquals(List.of(P + "cust"), main.custPermission(map("userId", U)));
        assertEquals(List.of(P + "store"), main.storePermission(map("userId", U)));
        // A null first argument and a dept list give the cust whose dept_id is that dept; the list
        // is passed as a mutable ArrayList.
        assertEquals(List.of(P + "cust"), main.custDeptAndEmp(null, new ArrayList<>(List.of(P + "dept"))));

        // cached under search|parentCode|userId: a row added later is not seen by the same search
        assertEquals(1, main.getDeptSearch(map("search", P + "dept-n")).size());
        // dept2's name also contains the searched text, so a fresh query would now find two rows.
        row("dept", "cguid, code, name", P + "dept2", P + "dept2-c", P + "dept-n2");
        // Still one, because this search's key was cached before the insert.
        assertEquals(1, main.getDeptSearch(map("search", P + "dept-n")).size());
        // A different parentCode makes a new key, so this call queries afresh and sees both rows;
        // parentCode "x" does not filter them out.
        assertEquals(2, main.getDeptSearch(map("search", P + "dept-n", "parentCode", "x")).size());
    }

    @Test
    void cacheDoLookups() {
        // A smaller set of families goes through CacheDo's static lookups.
        assertFamilies(P, new Object[][] {
                {"mat", (F) CacheDo::getMatById, (F) CacheDo::getMatByCode, (F) CacheDo::getMatByName, (F) CacheDo::getMatByCbarcode},
                {"cust", (F) CacheDo::getCustById, (F) CacheDo::getCustByCode, (F) CacheDo::getCustByName},
                {"logistic", (F) CacheDo::getLogisticById, (F) CacheDo::getLogisticByCode, (F) CacheDo::getLogisticByName, (F) CacheDo::getLogisticByOutCode},
                {"cust_class", (F) CacheDo::getgetCustClassById, (F) CacheDo::getgetCustClassByCode, (F) CacheDo::getgetCustClassByName},
                {"shop", (F) CacheDo::getShopById, (F) CacheDo::getShopByCode, (F) CacheDo::getShopByName, (F) CacheDo::getShopByOutCode}});
        // The suit is found by name within its shop, and its first line is the one suit_mat row.
        assertEquals(P + "suit-1", CacheDo.getSuitByName(P + "suit-n", P + "shop").getList().get(0).getCguid());
        // what a caller does to a first load stays out of the cache
        CacheDo.getFreshness(P + "cust", P + "store", P + "mat").setFreshnessStart(0);
        assertEquals(5, CacheDo.getFreshness(P + "cust", P + "store", P + "mat").getFreshnessStart());
        CacheDo.getDictByName(P + "PC", P + "dict-n").setCguid("x");
        // Edits to a returned dict do not reach the next lookup by the same name.
        assertEquals(P + "dict", CacheDo.getDictByName(P + "PC", P + "dict-n").getCguid());
        // packing_mat_num 6 comes back as a BigDecimal.
        assertEquals(0, new BigDecimal(6).compareTo(CacheDo.getPacking(P + "cust", P + "mat").getPackingMatNum()));
        // getShopLogistic and dateTimeToDate are called on the injected cacheDo bean, while the
        // other lookups are static.
        cacheDo.getShopLogistic(P + "shop", P + "logistic").setExpressCode("x");
        assertEquals("YTO", cacheDo.getShopLogistic(P + "shop", P + "logistic").getExpressCode());
        // A mat with no row has no shelf-life class to match, so the lookup gives null.
        assertNull(CacheDo.getFreshness(P + "cust", P + "store", P + "none"));
        assertEquals(List.of(P + "A"), CacheDo.getAnchorIds(P + "plat"));
        // Same owner row as in the first test: null days_to_hours is false and "Y" is true.
        assertFalse(CacheDo.daysToHours(P + "O"));
        assertTrue(cacheDo.dateTimeToDate(P + "O"));
    }
}
