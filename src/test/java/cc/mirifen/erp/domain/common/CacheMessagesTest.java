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

    static final String P = "T4-", M1 = P + "m1", M2 = P + "m2", M3 = P + "m3", S1 = P + "s1";

    @Autowired
    CacheMainDel cacheMainDel;

    @Autowired
    ErpCommonDoMain common;

    @Autowired
    @Qualifier("jmsTemplateTopic")
    JmsTemplate topic;

    @BeforeEach
    void rows() {
        clean(P);
        base("mat", M1);
        base("mat", M2);
        base("mat", M3);
        row("shop", "cguid, code, name, shop_token", S1, S1 + "-c", S1 + "-n", "old");
    }

    /** The name of a material in the three cache generations: ErpMain's MatDo, ErpCommonDoMain, CacheDo. */
    String[] names(String id) {
        return new String[]{MatDo.id(id).getName(), common.getMatById(id).getName(), CacheDo.getMatById(id).getName()};
    }

    static String[] all(String name) {
        return new String[]{name, name, name};
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    void rename(String table, String id, String name) {
        jdbc.update("UPDATE " + table + " SET name = ? WHERE cguid = ?", name, id);
    }

    @Test
    void deleteMessageRefreshesEveryCacheGeneration() throws Exception {
        assertArrayEquals(all(M1 + "-n"), names(M1));
        rename("mat", M1, "T4-new");
        assertArrayEquals(all(M1 + "-n"), names(M1));
        cacheMainDel.sendDelete(new Cache("Mat", M1));
        await(() -> java.util.Arrays.equals(all("T4-new"), names(M1)));
    }

    @Test
    void badMessagesClearNothingAndAllClearsEveryGeneration() throws Exception {
        names(M3);
        common.getShopById(S1);
        rename("mat", M3, "T4-new");
        rename("shop", S1, "T4-shop");
        topic.send("DELETE_CACHE", session -> session.createTextMessage("not json"));
        cacheMainDel.sendDelete(new Cache("Nope", M3));
        // sent last: once it is handled, the two before it have been too
        cacheMainDel.sendDelete(new Cache("Shop", S1));
        await(() -> "T4-shop".equals(common.getShopById(S1).getName()));
        assertArrayEquals(all(M3 + "-n"), names(M3));

        cacheMainDel.sendDelete(new Cache("all", "all"));
        await(() -> java.util.Arrays.equals(all("T4-new"), names(M3)));
    }

    @Test
    void operateMessageLoadsTheSavedRecord() throws Exception {
        common.getMatById(M2);
        rename("mat", M2, "T4-saved");
        cacheMainDel.sendOperate(new Cache("Mat", M2));
        await(() -> {
            Mat cached = ErpCommonDoMain.matMap.get(ErpCommonDoMain.id_ + M2);
            return cached != null && "T4-saved".equals(cached.getName());
        });
    }

    @Test
    void shopTokenUpdateShowsInEachGeneration() throws Exception {
        common.getShopById(S1);
        CacheDo.getShopById(S1);
        ShopDo.id(S1);
        common.updateShopToken(S1, "t1");
        await(() -> "t1".equals(common.getShopById(S1).getShopToken()));
        CacheDo.updateShopToken(S1, "t2");
        await(() -> "t2".equals(CacheDo.getShopById(S1).getShopToken()));
        OperationDataDo.updateShopToken(S1, "t3");
        await(() -> "t3".equals(ShopDo.id(S1).getShopToken()));
        OperationDataMapperDo.updateShopToken(S1, "t4");
        await(() -> "t4".equals(ShopDo.id(S1).getShopToken()));
    }
}
