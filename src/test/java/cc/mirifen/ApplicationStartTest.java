/*
 * Smoke test on the shared test context. It checks that a database connection validates within two
 * seconds and that a Redis value written is read back. It also checks that at least one JMS
 * listener container is registered and that each one is running.
 */
package cc.mirifen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jms.config.JmsListenerEndpointRegistry;
import org.springframework.jms.listener.MessageListenerContainer;

class ApplicationStartTest extends ErpTestBase {

    @Autowired
    private JmsListenerEndpointRegistry registry;

    @Autowired
    private DataSource dataSource;

    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;

    @Test
    void contextStartsWithDatabaseRedisAndRunningListeners() throws Exception {
        try (var connection = dataSource.getConnection()) {
            assertTrue(connection.isValid(2));
        }
        redisTemplate.opsForValue().set("ApplicationStartTest", "ok");
        assertEquals("ok", redisTemplate.opsForValue().get("ApplicationStartTest"));
        // Asserts that the registry is not empty first, because the loop below would pass with no
        // containers at all.
        assertFalse(registry.getListenerContainers().isEmpty());
        for (MessageListenerContainer container : registry.getListenerContainers()) {
            assertTrue(container.isRunning());
        }
    }
}
