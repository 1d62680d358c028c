/*
 * Spreads cache changes as JMS messages through the jmsTemplateTopic template and applies them
 * when they come back in. A sender writes a Cache as fastjson text to DELETE_CACHE or
 * OPERATE_CACHE, and the listener on that destination passes the raw TextMessage on to the cache
 * holders. A delete clears erpCommonDoMain, then CacheDo, then ErpMain. An operate message only
 * saves or updates the entry in erpCommonDoMain.
 */
package cc.mirifen.erp.config.imp;

import cc.mirifen.erp.config.entity.Cache;
import cc.mirifen.erp.domain.common.CacheDo;
import cc.mirifen.erp.domain.common.ErpCommonDoMain;
import cc.mirifen.erp.domain.common.ErpMain;
import cc.mirifen.erp.util.GetBean;

import com.alibaba.fastjson.JSONObject;

import jakarta.jms.JMSException;
import jakarta.jms.TextMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Service;

@Service
public class CacheMainDel {

    @Autowired
    @Qualifier("jmsTemplateTopic")
    private JmsTemplate jmsTemplate;

    @Autowired
    private ErpCommonDoMain erpCommonDoMain;

    public void sendDelete(Cache message) {
        // The destination name must match the DELETE_CACHE listener below; the body is the Cache
        // written as fastjson JSON text.
        jmsTemplate.send("DELETE_CACHE", session -> session.createTextMessage(JSONObject.toJSONString(message)));
    }

    @JmsListener(containerFactory = "listenerTopicFactory", destination = "DELETE_CACHE")
    private void deleteCache(TextMessage message) throws JMSException {
        erpCommonDoMain.deleteCache(message);
        CacheDo.deleteCache(message);
        ErpMain.clear(message);
    }

    public static void delete(Cache message) {
        // Looks the bean up on every call, so this works only after the Spring context holds a
        // CacheMainDel. It lets code without injection send a delete.
        GetBean.getBean(CacheMainDel.class).sendDelete(message);
    }

    public void sendOperate(Cache message) {
        // Must match the OPERATE_CACHE listener destination.
        jmsTemplate.send("OPERATE_CACHE", session -> session.createTextMessage(JSONObject.toJSONString(message)));
    }

    @JmsListener(containerFactory = "listenerTopicFactory", destination = "OPERATE_CACHE")
    private void operateCache(TextMessage message) throws JMSException {
        erpCommonDoMain.saveOrUpdateCache(message);
    }
}
