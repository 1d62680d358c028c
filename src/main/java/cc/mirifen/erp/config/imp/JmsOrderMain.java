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
import org.springframework.jms.support.JmsUtils;

/**
 * Subclasses supply the queue name and the handler for each received order.
 */
public abstract class JmsOrderMain {

    private Logger log = LoggerFactory.getLogger("PullOrderMain");

    @Autowired
    private JmsFactory jmsFactory;

    /**
     * Failures are logged here and rethrown, so the caller knows the order was not sent.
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
            throw e;
        }
    }


    // Blocks until one message arrives on the queue and hands it to getMsg
    public MessageConsumer buildListener() {
        // Stays null if anything before createConsumer fails. The consumer is returned closed:
        // its connection is closed once the message is handled or the attempt fails.
        MessageConsumer consumer = null;
        ConnectionFactory connectionFactory = jmsFactory.factory_();
        Connection connection = null;
        try {
            connection = connectionFactory.createConnection();
            connection.start();
            Session session = connection.createSession(Boolean.FALSE, Session.CLIENT_ACKNOWLEDGE);
            Destination destination = session.createQueue(getDest());
            consumer = session.createConsumer(destination);
            // The message is acknowledged only after getMsg returns. After a failure in the cast,
            // parse or getMsg, closing the connection hands it back to the queue for redelivery.
            TextMessage textMessage = (TextMessage) consumer.receive();
            OrderNo orderNO = JSONObject.parseObject(textMessage.getText(), OrderNo.class);
            getMsg(orderNO);
            textMessage.acknowledge();
        } catch (Exception e) {
            log.error("JMS=====监听获取失败======> destinationName:{},异常信息, e:{} ", this.getDest(), e);
        } finally {
            JmsUtils.closeConnection(connection);
        }
        return consumer;
    }

    public abstract String getDest();

    public abstract void getMsg(OrderNo PullOrder);


}
