package cc.mirifen;

import cc.mirifen.stubs.ArtemisBroker;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

/**
 * One program context for all tests: MariaDB (own database), Redis, and a real embedded Artemis
 * broker started once per test run.
 */
@SpringBootTest(classes = ErpCommonApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ErpTestBase {

    static {
        try {
            ArtemisBroker.start(Integer.getInteger("test.broker.port", 61626));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
