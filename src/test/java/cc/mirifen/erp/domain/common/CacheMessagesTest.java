/*
 * Checks that cache messages reach the three cache generations: MatDo and ShopDo, ErpCommonDoMain,
 * and CacheDo. Each test seeds rows under the T4- prefix, then changes a row directly in the
 * database so the cached copies go stale. It then sends a delete, operate or token message through
 * the broker. Finally it polls with await until the generations show the new value or the time
 * runs out.
 */
package cc.mirifen.erp.domain.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.mirifen.erp.config.entity.Cache;
import cc.mirifen.erp.config.imp.CacheMainDel;
import cc.mirifen.erp.domain.common.domain.MatDo;
import cc.mirifen.erp.domain.common.domain.OperationDataDo;
import cc.mirifen.erp.domain.common.domain.OperationDataMapperDo;
import cc.mirifen.erp.domain.common.domain.ShopDo;
import cc.mirifen.erp.domain.common.entity.Mat;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jms.core.JmsTemplate;

/** Cache messages sent through the embedded broker and received by the program's own listeners. */
class CacheMessagesTest extends MasterDataTestBase {

    /**
     * Every key uses the T4- prefix, which rows() passes to clean before seeding.
     */
    static final String P = "T4-", M1 = P + "m1", M2 = P + "m2", M3 = P + "m3", S1 = P + "s1", SU = P + "su";

    @Autowired
    CacheMainDel cacheMainDel;

    @Autowired
    ErpCommonDoMain common;

    @Autowired
    @Qualifier("jmsTemplateTopic")
    JmsTemplate topic;

    @BeforeEach
    void rows() {
        // Clears earlier T4- rows so each test starts from three materials, one shop with token
        // "old" and one suit in that shop.
        clean(P);
        base("mat", M1);
        base("mat", M2);
        base("mat", M3);
        row("shop", "cguid, code, name, shop_token", S1, S1 + "-c", S1 + "-n", "old");
        row("suit", "cguid, code, name, out_code, shop_id", SU, SU + "-c", SU + "-n", SU + "-o", S1);
    }

    /** The name of a material in the three cache generations: ErpMain's MatDo, ErpCommonDoMain, CacheDo. */
    String[] names(String id) {
        return new String[]{MatDo.id(id).getName(), common.getMatById(id).getName(), CacheDo.getMatById(id).getName()};
    }

    /** The shop's token in the three cache generations. */
    String[] tokens() {
        return new String[]{ShopDo.id(S1).getShopToken(), common.getShopById(S1).getShopToken(), CacheDo.getShopById(S1).getShopToken()};
    }

    /** The name of the suit looked up by its outside code and shop, in ErpCommonDoMain and CacheDo. */
    String[] suitNames() {
        return new String[]{common.getSuitByOutCode(SU + "-o", S1).getName(), CacheDo.getSuitByOutCode(SU + "-o", S1).getName()};
    }

    static String[] all(String name) {
        return new String[]{name, name, name};
    }

    /**
     * Polls up to 150 times at 100 ms, about 15 s, then asserts once more, so a timeout fails with
     * the condition still false.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    void rename(String table, String id, String name) {
        // Changes only the database; a cache that already holds the row keeps the old name until a
        // message reaches it.
        jdbc.update("UPDATE " + table + " SET name = ? WHERE cguid = ?", name, id);
    }

    @Test
    void deleteMessageRefreshesEveryCacheGeneration() throws Exception {
        assertArrayEquals(all(M1 + "-n"), names(M1));
        rename("mat", M1, "T4-new");
        // Still the old name everywhere, so these lookups are served from cache, not from the
        // database.
        assertArrayEquals(all(M1 + "-n"), names(M1));
        cacheMainDel.sendDelete(new Cache("Mat", M1));
        await(() -> java.util.Arrays.equals(all("T4-new"), names(M1)));

        assertArrayEquals(new String[]{SU + "-n", SU + "-n"}, suitNames());
        rename("suit", SU, "T4-new");
        // A delete by the suit's key also refreshes the lookup by outside code and shop.
        cacheMainDel.sendDelete(new Cache("Suit", SU));
        await(() -> java.util.Arrays.equals(new String[]{"T4-new", "T4-new"}, suitNames()));
    }

    @Test
    void badMessagesClearNothingAndAllClearsEveryGeneration() throws Exception {
        // Loads M3 and S1 into the caches before renaming them, so a later reload shows up as a
        // name change.
        names(M3);
        common.getShopById(S1);
        rename("mat", M3, "T4-new");
        rename("shop", S1, "T4-shop");
        // A non-JSON text on DELETE_CACHE and a delete for an unknown type both reach the
        // listeners.
        topic.send("DELETE_CACHE", session -> session.createTextMessage("not json"));
        cacheMainDel.sendDelete(new Cache("Nope", M3));
        // sent last: once it is handled, the two before it have been too
        cacheMainDel.sendDelete(new Cache("Shop", S1));
        await(() -> "T4-shop".equals(common.getShopById(S1).getName()));
        // M3 keeps its old name in all three generations, so neither bad message cleared it.
        assertArrayEquals(all(M3 + "-n"), names(M3));

        // "all" carries no key
        cacheMainDel.sendDelete(new Cache("all", null));
        // The all message clears every generation, so M3 reloads as T4-new.
        await(() -> java.util.Arrays.equals(all("T4-new"), names(M3)));
    }

    @Test
    void operateMessageLoadsTheSavedRecord() throws Exception {
        // Caches M2 first; the check below reads matMap directly, so it only passes if the operate
        // message puts the saved record in, not merely removes the old one.
        common.getMatById(M2);
        rename("mat", M2, "T4-saved");
        cacheMainDel.sendOperate(new Cache("Mat", M2));
        await(() -> {
            // Entries in matMap are keyed as id_ followed by the cguid.
            Mat cached = ErpCommonDoMain.matMap.get(ErpCommonDoMain.id_ + M2);
            return cached != null && "T4-saved".equals(cached.getName());
        });
    }

    @Test
    void shopTokenUpdateShowsInEachGeneration() throws Exception {
        // A token update called on any of the four classes must reach all three generations.
        assertArrayEquals(all("old"), tokens());
        common.updateShopToken(S1, "t1");
        await(() -> java.util.Arrays.equals(all("t1"), tokens()));
        CacheDo.updateShopToken(S1, "t2");
        await(() -> java.util.Arrays.equals(all("t2"), tokens()));
        OperationDataDo.updateShopToken(S1, "t3");
        await(() -> java.util.Arrays.equals(all("t3"), tokens()));
        OperationDataMapperDo.updateShopToken(S1, "t4");
        await(() -> java.util.Arrays.equals(all("t4"), tokens()));
    }
}
