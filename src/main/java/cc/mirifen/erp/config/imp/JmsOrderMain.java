package cc.mirifen.erp.config.imp;

import cc.mirifen.erp.config.artemis.JmsFactory;
import cc.mirifen.erp.config.entity.OrderNo;
import cc.mirifen.erp.util.GetBean;

import com.alibaba.fastjson.JSONObject;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.Destination;
import jakarta.jms.MessageConsumer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;

/**
 * Subclasses supply the queue name and the handler for each received order.
 */
public abstract class JmsOrderMain {

    private Logger log = LoggerFactory.getLogger("PullOrderMain");

    @Autowired
    private JmsFactory jmsFactory;

    /**
     * Failures are logged here and never rethrown, so the caller cannot tell whether the order was
     * sent.
     */
    public void sendMsg(OrderNo orderNo) {
        try {
            JmsTemplate jmsTemplate = (JmsTemplate) GetBean.getBean("jmsTemplateQueue");
            jmsTemplate.send(this.getDest(), session -> {
                log.info("JMS=====发送======> 单号:" + orderNo.getOrderNo());
                return session.createTextMessage(JSONObject.toJSONString(orderNo));
            });
        } catch (Exception e) {
            log.error("JMS=====发送失败======> destinationName:{},异常信息, e:{} ", this.getDest(), e);
        }
    }


    // Blocks until one message arrives on the queue and hands it to getMsg
    public MessageConsumer buildListener() {
        // Stays null if anything before createConsumer fails, so callers must check before using
        // it.
        MessageConsumer consumer = null;
        ConnectionFactory connectionFactory = jmsFactory.factory_();
        try {
            Connection connection = connectionFactory.createConnection();
            connection.start();
            Session session = connection.createSession(Boolean.FALSE, Session.AUTO_ACKNOWLEDGE);
            Destination destination = session.createQueue(getDest());
            consumer = session.createConsumer(destination);
            // With AUTO_ACKNOWLEDGE the message counts as consumed once receive returns, so a
            // failure in the cast, parse or getMsg loses it without redelivery.
            TextMessage textMessage = (TextMessage) consumer.receive();
            OrderNo orderNO = JSONObject.parseObject(textMessage.getText(), OrderNo.class);
            getMsg(orderNO);
        } catch (Exception e) {
            log.error("JMS=====监听获取失败======> destinationName:{},异常信息, e:{} ", this.getDest(), e);
        }
        return consumer;
    }

    public abstract String getDest();

    public abstract void getMsg(OrderNo PullOrder);


}
