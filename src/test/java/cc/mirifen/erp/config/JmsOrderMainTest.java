/*
 * Runs JmsOrderMain subclasses, created as Spring beans, against the embedded broker. One test
 * checks that an order number sent with sendMsg reaches getMsg through the queue named by getDest.
 * The other checks that an order whose handler threw is delivered again to a new listener. Each
 * test uses its own queue name, so their orders do not mix. Both tests wait up to 20 s on the
 * received future.
 */
package cc.mirifen.erp.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.config.entity.OrderNo;
import cc.mirifen.erp.config.imp.JmsOrderMain;

import jakarta.jms.MessageConsumer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.annotation.Autowired;

class JmsOrderMainTest extends ErpTestBase {

    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    /** A caller's order queue, as the program's callers subclass JmsOrderMain. */
    static class PullOrder extends JmsOrderMain {
        /**
         * Completed with the first order number getMsg receives; later completions are ignored.
         */
        final CompletableFuture<String> received = new CompletableFuture<>();

        @Override
        public String getDest() {
            return "T4-PULL-ORDER";
        }

        @Override
        public void getMsg(OrderNo pullOrder) {
            received.complete(pullOrder.getOrderNo());
        }
    }

    @Test
    void sentOrderNumberReachesTheListenerThroughTheQueue() throws Exception {
        // createBean instantiates and autowires the subclass without registering it, so the fields
        // JmsOrderMain inherits are injected.
        PullOrder pullOrder = beanFactory.createBean(PullOrder.class);
        // The listener runs on a daemon thread so that it cannot keep the JVM alive after the
        // tests.
        Thread listener = new Thread(pullOrder::buildListener);
        listener.setDaemon(true);
        listener.start();
        pullOrder.sendMsg(new OrderNo("T4-SO-0001"));
        assertEquals("T4-SO-0001", pullOrder.received.get(20, TimeUnit.SECONDS));
    }

    /** Its handler fails on the first order it gets. */
    static class FailingOnce extends PullOrder {
        /**
         * Starts false and is set by the first getMsg call, so only that call throws.
         */
        boolean failed;

        @Override
        public String getDest() {
            return "T4-PULL-ORDER-AGAIN";
        }

        @Override
        public void getMsg(OrderNo pullOrder) {
            if (!failed) {
                failed = true;
                throw new IllegalStateException("handler failed");
            }
            super.getMsg(pullOrder);
        }
    }

    @Test
    void orderWhoseHandlingFailedIsReceivedAgainAndEachListenerClosesItsConnection() throws Exception {
        FailingOnce pullOrder = beanFactory.createBean(FailingOnce.class);
        // The order is sent before any listener exists, so the queue holds it until one connects.
        pullOrder.sendMsg(new OrderNo("T4-SO-0002"));
        MessageConsumer consumer = pullOrder.buildListener();
        // The consumer from this first buildListener is already closed when it returns, since its
        // handler failed on the order.
        assertThrows(jakarta.jms.IllegalStateException.class, consumer::receiveNoWait);
        Thread listener = new Thread(pullOrder::buildListener);
        listener.setDaemon(true);
        listener.start();
        // A second listener receives the same order, and this time FailingOnce passes it on.
        assertEquals("T4-SO-0002", pullOrder.received.get(20, TimeUnit.SECONDS));
    }
}
