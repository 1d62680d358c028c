/*
 * Checks how calls to the Qimen WMS send service and the JiShuiTan order call are changed around
 * the service beans in the shared test context. It covers per-order-number locking and the
 * rewriting of entry orders, stock-outs, item shelf life and delivery orders. The rewrites depend
 * on whether the customer is configured and on the wms_owner rows. The helpers build a minimal
 * request, send it through the service bean and return only the field under test.
 */
package cc.mirifen.erp.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.mirifen.ErpTestBase;
import cc.mirifen.x.jms.jst.JiShuiTanApiServiceDomain;
import cc.mirifen.x.wms.service.send.wms.impl.QimenSendWmsServiceImpl;

import com.alibaba.fastjson.JSONObject;
import com.qimen.api.request.DeliveryorderCreateRequest;
import com.qimen.api.request.EntryorderCreateRequest;
import com.qimen.api.request.SingleitemSynchronizeRequest;
import com.qimen.api.request.StockoutCreateRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

class LockOmsAopTest extends ErpTestBase {

    static final String ON = "BJ4418054919926"; // a configured customer (fixed list and to.config.configA)

    @Autowired
    QimenSendWmsServiceImpl qimen;
    @Autowired
    JiShuiTanApiServiceDomain jst;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * A bare mock request passed as the servlet request to every service call; no header or
     * parameter is set on it.
     */
    final MockHttpServletRequest http = new MockHttpServletRequest();

    @Test
    void oneRunAtATimePerOrderNumber() throws Exception {
        // The first call carries hold; the test waits on ENTERED, so this run is inside getOrder
        // before the other calls start.
        CompletableFuture<String> first = CompletableFuture.supplyAsync(
                () -> jst.getOrder(new JSONObject(Map.of("io_id", "T6-IO-1", "hold", true))));
        assertTrue(JiShuiTanApiServiceDomain.ENTERED.await(10, TimeUnit.SECONDS));
        JSONObject same = new JSONObject(Map.of("io_id", "T6-IO-1"));
        // the same order waits for the first run, then runs
        CompletableFuture<String> second = CompletableFuture.supplyAsync(() -> jst.getOrder(same));
        // A different order number returns at once while T6-IO-1 is held, so the lock is per order
        // number, not global. The second T6-IO-1 call is still blocked 1.5 s later.
        assertEquals("T6-IO-2", jst.getOrder(new JSONObject(Map.of("io_id", "T6-IO-2"))));
        assertThrows(TimeoutException.class, () -> second.get(1500, TimeUnit.MILLISECONDS));
        // Releasing the held run lets both T6-IO-1 calls finish. The final call shows the order
        // number is free again afterwards.
        JiShuiTanApiServiceDomain.RELEASE.countDown();
        assertEquals("T6-IO-1", first.get(10, TimeUnit.SECONDS));
        assertEquals("T6-IO-1", second.get(10, TimeUnit.SECONDS));
        assertEquals("T6-IO-1", jst.getOrder(same));
    }

    @Test
    void entryOrdersOfConfiguredCustomersGetSupplierAndCgrk() {
        // For the configured customer ON, the supplier code is replaced and the order type becomes
        // CGRK, while T6-CUST keeps S1 and QTRK.
        assertEquals("20220825 CGRK", entry(ON));
        assertEquals("S1 QTRK", entry("T6-CUST"));
        EntryorderCreateRequest noEntryOrder = new EntryorderCreateRequest();
        noEntryOrder.setCustomerId(ON);
        // A request for a configured customer that has no entryOrder throws NullPointerException
        // instead of passing through.
        assertThrows(NullPointerException.class, () -> qimen.entryorderrCreate(http, noEntryOrder));
    }

    /**
     * Sends an entry order with supplier S1 and type QTRK and returns "supplier type" from the
     * result, for example "S1 QTRK" when nothing was changed.
     */
    String entry(String customer) {
        EntryorderCreateRequest req = new EntryorderCreateRequest();
        req.setCustomerId(customer);
        req.setEntryOrder(new EntryorderCreateRequest.EntryOrder());
        req.getEntryOrder().setSupplierCode("S1");
        req.getEntryOrder().setOrderType("QTRK");
        EntryorderCreateRequest got = qimen.entryorderrCreate(http, req);
        return got.getEntryOrder().getSupplierCode() + " " + got.getEntryOrder().getOrderType();
    }

    @Test
    void stockOutsOfConfiguredCustomersBecomeB2bckUnlessCgth() {
        // For ON, any type except CGTH becomes B2BCK, a null type included; other customers keep
        // their type.
        assertEquals("B2BCK", stockOut(ON, "PTCK"));
        assertEquals("CGTH", stockOut(ON, "CGTH"));
        assertEquals("PTCK", stockOut("T6-CUST", "PTCK"));
        assertEquals("B2BCK", stockOut(ON, null));
        StockoutCreateRequest noOrder = new StockoutCreateRequest();
        noOrder.setCustomerId(ON);
        assertThrows(NullPointerException.class, () -> qimen.stockoutCreate(http, noOrder));
    }

    /**
     * Sends a stock-out with the given order type and returns the type on the result's delivery
     * order.
     */
    String stockOut(String customer, String type) {
        StockoutCreateRequest req = new StockoutCreateRequest();
        req.setCustomerId(customer);
        req.setDeliveryOrder(new StockoutCreateRequest.DeliveryOrder());
        req.getDeliveryOrder().setOrderType(type);
        return qimen.stockoutCreate(http, req).getDeliveryOrder().getOrderType();
    }

    @Test
    void shelfLifeDaysBecomeHoursForOwnersThatSaySo() {
        // Seeds wms_owner so that T6-OWNER-H has days_to_hours set and T6-OWNER-D has
        // date_time_to_date set.
        owners();
        // Only T6-OWNER-H turns 30 days into 720 hours (30 × 24); T6-OWNER-D and a null owner keep
        // 30.
        assertEquals(720L, shelfLife("T6-OWNER-H"));
        assertEquals(30L, shelfLife("T6-OWNER-D"));
        assertEquals(30L, shelfLife(null));
    }

    Long shelfLife(String owner) {
        SingleitemSynchronizeRequest req = new SingleitemSynchronizeRequest();
        req.setCustomerId(owner);
        req.setItem(new SingleitemSynchronizeRequest.Item());
        req.getItem().setShelfLife(30L);
        return qimen.singleitemSynchronize(http, req).getItem().getShelfLife();
    }

    @Test
    void deliveryOrdersLoseMidnightForOwnersThatSaySoAndGetExtendPropsForConfigA() {
        owners();
        // The dispatch_order row whose flags ON must carry in extendProps; its cguid and
        // dispatch_no equal the deliveryOrderCode the helper sends.
        jdbc.update("replace into dispatch_order (cguid, dispatch_no, store_id, status, err_msg, delivery_into_warehouse, receipt_flag)"
                + " values ('T6-DO-1', 'T6-DO-1', 'T6-STORE', 0, '', 1, 0)");
        DeliveryorderCreateRequest owner = delivery("T6-OWNER-D");
        // For T6-OWNER-D, the midnight product date drops its time while the 12:00:00 expiry keeps
        // it, and extendProps stays null.
        assertEquals("2024-05-01 2025-05-01 12:00:00 null", lines(owner) + " " + owner.getExtendProps());
        DeliveryorderCreateRequest configA = delivery(ON);
        assertEquals("2024-05-01 00:00:00 2025-05-01 12:00:00", lines(configA));
        // ON keeps both dates and gets the row's delivery_into_warehouse and receipt_flag as
        // integers; a null customer changes nothing.
        assertEquals(Map.of("deliveryIntoWarehouse", 1, "receiptFlag", 0), configA.getExtendProps());
        assertEquals("2024-05-01 00:00:00 2025-05-01 12:00:00", lines(delivery(null)));
        DeliveryorderCreateRequest noOrder = new DeliveryorderCreateRequest();
        noOrder.setCustomerId(ON);
        assertThrows(NullPointerException.class, () -> qimen.deliveryorderCreate(http, noOrder));
    }

    /**
     * Sends order T6-DO-1 with one line dated 2024-05-01 00:00:00 to 2025-05-01 12:00:00.
     */
    DeliveryorderCreateRequest delivery(String customer) {
        DeliveryorderCreateRequest req = new DeliveryorderCreateRequest();
        req.setCustomerId(customer);
        req.setDeliveryOrder(new DeliveryorderCreateRequest.DeliveryOrder());
        req.getDeliveryOrder().setDeliveryOrderCode("T6-DO-1");
        DeliveryorderCreateRequest.OrderLine line = new DeliveryorderCreateRequest.OrderLine();
        line.setProductDate("2024-05-01 00:00:00");
        line.setExpireDate("2025-05-01 12:00:00");
        req.setOrderLines(List.of(line));
        return qimen.deliveryorderCreate(http, req);
    }

    /**
     * Joins the first line's product date and expire date with a space.
     */
    static String lines(DeliveryorderCreateRequest req) {
        return req.getOrderLines().get(0).getProductDate() + " " + req.getOrderLines().get(0).getExpireDate();
    }

    /**
     * replace into swaps out a row with the same unique key instead of failing, so tests can call
     * this more than once.
     */
    void owners() {
        jdbc.update("replace into wms_owner (cargo_master_code, days_to_hours, date_time_to_date)"
                + " values ('T6-OWNER-H', '1', null), ('T6-OWNER-D', null, '1')");
    }
}
