package cc.mirifen;

import cc.mirifen.stubs.ArtemisBroker;

import java.net.ServerSocket;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * One program context for all tests: MariaDB (own database), Redis, and a real embedded Artemis
 * broker on a free port, started once per test run.
 */
@SpringBootTest(classes = ErpCommonApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ErpTestBase {

    static final int BROKER_PORT = freePort();

    static {
        try {
            ArtemisBroker.start(BROKER_PORT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void stubProperties(DynamicPropertyRegistry registry) {
        registry.add("artemis.url", () -> "tcp://localhost:" + BROKER_PORT);
    }

    static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
