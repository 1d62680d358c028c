package cc.mirifen.erp.config.artemis;

import jakarta.jms.ConnectionFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.core.JmsTemplate;

/**
 * Point-to-point side of the broker: the connection factory for hand-built consumers and the
 * template that sends to queues.
 */
@Configuration
public class JmsFactory {

    @Autowired
    @Qualifier("artemisFactory")
    private ConnectionFactory artemisFactory;

    public ConnectionFactory factory_() {
        return artemisFactory;
    }

    @Bean(name = "jmsTemplateQueue")
    public JmsTemplate jmsTemplateQueue() {
        JmsTemplate template = new JmsTemplate(factory_());
        template.setPubSubDomain(false);
        return template;
    }
}
