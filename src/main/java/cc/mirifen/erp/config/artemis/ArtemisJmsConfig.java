/*
 * Sets up the wiring for an Artemis message broker. It builds one connection factory from the
 * configured URL and credentials. Both the listener container factory and the JmsTemplate are
 * switched to publish/subscribe, so receiving and sending by name both use topics rather than
 * queues.
 */
package cc.mirifen.erp.config.artemis;

import jakarta.jms.ConnectionFactory;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.Session;

import org.apache.activemq.artemis.jms.client.ActiveMQConnectionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.config.DefaultJmsListenerContainerFactory;
import org.springframework.jms.config.JmsListenerContainerFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.destination.DestinationResolver;
import org.springframework.stereotype.Component;

/**
 * ERP系统Artemis消息队列配置类
 */
@Component
@Configuration
public class ArtemisJmsConfig {

    /**
     * Each value comes from its artemis.* property and falls back to the text after the colon when
     * the property is unset.
     */
    @Value("${artemis.url:tcp://203.0.113.10:61616}")
    private String url;
    @Value("${artemis.user:admin}")
    private String user;
    @Value("${artemis.password:YOUR_PASSWORD}")
    private String password;

    @Bean(name = "artemisFactory")
    public ActiveMQConnectionFactory artemisFactory() {
        return new ActiveMQConnectionFactory(this.url, this.user, this.password);
    }

    /**
     * Registered under two names so listeners may reference either, and the connection factory
     * parameter is matched by type to the artemisFactory bean above.
     */
    @Bean(name = {"listenerArtemisFactory", "listenerTopicFactory"})
    public JmsListenerContainerFactory<?> listenerArtemisFactory(
            ActiveMQConnectionFactory connectionFactory) {
        DefaultJmsListenerContainerFactory factory = new DefaultJmsListenerContainerFactory();
        factory.setConnectionFactory(connectionFactory);
        //开启发布/订阅（主题）模式
        factory.setPubSubDomain(true);
        // Resolves a name to a topic when the flag is true and to a queue otherwise; because
        // pubSubDomain is set above, a listener on "orders" gets topic "orders".
        factory.setDestinationResolver(new DestinationResolver() {
            @Override
            public Destination resolveDestinationName(Session session, String destinationName, boolean pubSubDomain)
                    throws JMSException {
                if (pubSubDomain) {
                    return session.createTopic(destinationName);// 主题模式
                } else {
                    return session.createQueue(destinationName);
                }
            }
        });
        return factory;
    }

    /**
     * The qualifier selects artemisFactory by name, and pubSubDomain makes sends by name go to
     * topics, matching the listener side.
     */
    @Bean(name = {"jmsTemplateArtemis", "jmsTemplateTopic"})
    public static JmsTemplate jmsTemplateArtemis(
            @Qualifier("artemisFactory") ConnectionFactory connectionFactory) {
        JmsTemplate template = new JmsTemplate(connectionFactory);
        template.setPubSubDomain(true);
        return template;
    }

}
