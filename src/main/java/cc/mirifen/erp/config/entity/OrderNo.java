package cc.mirifen.erp.config.entity;

import java.io.Serializable;

/**
 * An order number sent over a JMS queue as fastjson text: {"orderNo":"..."}. The no-arg
 * constructor and the setter are there for JSON parsing.
 */
public class OrderNo implements Serializable {
    private String orderNo;

    public OrderNo() {
    }

    public OrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
