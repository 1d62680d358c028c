package cc.mirifen;

import cc.mirifen.stubs.ArtemisBroker;
import cc.mirifen.stubs.BaseServiceStub;
import cc.mirifen.stubs.U8XiaoKeStub;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * One program context for all tests: MariaDB (own database), Redis, a real embedded Artemis
 * broker and the HTTP stand-ins of stubs/ (base service, U8/XiaoKe) on free ports, started once
 * per test run.
 */
@SpringBootTest(classes = ErpCommonApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ErpTestBase {

    static final int BROKER_PORT = freePort();
    protected static final int BASE_SERVICE_PORT = freePort();
    protected static final int U8_XIAOKE_PORT = freePort();
    /** the base-service and U8/XiaoKe stand-ins: a test may stop one (service down) and start it again */
    protected static HttpServer baseService;
    protected static HttpServer u8XiaoKe;

    static {
        try {
            ArtemisBroker.start(BROKER_PORT);
            baseService = BaseServiceStub.start(BASE_SERVICE_PORT);
            u8XiaoKe = U8XiaoKeStub.start(U8_XIAOKE_PORT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void stubProperties(DynamicPropertyRegistry registry) {
        registry.add("artemis.url", () -> "tcp://localhost:" + BROKER_PORT);
        registry.add("spring.cloud.discovery.client.simple.instances.mirifen-baseservice[0].uri",
                () -> "http://localhost:" + BASE_SERVICE_PORT);
        registry.add("u8.getBaseUrl", () -> "http://localhost:" + U8_XIAOKE_PORT + "/");
        registry.add("xiaoke.baseUrl", () -> "http://localhost:" + U8_XIAOKE_PORT);
    }

    static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
