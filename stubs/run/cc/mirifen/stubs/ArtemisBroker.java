/*
 * Starts a real, embedded Apache Artemis broker (artemis-jakarta-server from Maven Central),
 * not a fake: it stands in for the broker the program is deployed against. No persistence, no
 * security; one TCP acceptor on localhost.
 */
package cc.mirifen.stubs;

import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;

public class ArtemisBroker {

    public static EmbeddedActiveMQ start(int port) throws Exception {
        ConfigurationImpl configuration = new ConfigurationImpl();
        configuration.setPersistenceEnabled(false);
        configuration.setSecurityEnabled(false);
        configuration.addAcceptorConfiguration("tcp", "tcp://localhost:" + port);
        EmbeddedActiveMQ broker = new EmbeddedActiveMQ();
        broker.setConfiguration(configuration);
        broker.start();
        return broker;
    }
}
