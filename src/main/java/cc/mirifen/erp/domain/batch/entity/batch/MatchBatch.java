/*
 * Carries one order through batch matching as a plain serializable bean. The caller fills in the
 * order number, customer, store, order type, pickup time and lines. The matchers read these and
 * write back status and erroMessage. Getters and setters only: nothing is validated, defaulted
 * (apart from status) or copied.
 */
package cc.mirifen.erp.domain.batch.entity.batch;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An order handed to batch matching. status starts at 200; the matchers set 500 and erroMessage
 * when the order fails a check or stock runs short. typeTobOrToc is "B端" or "C端".
 */
public class MatchBatch implements Serializable {
    private int status = 200;

    private String erroMessage;

    private String orderNo;

    private String custId;

    private String storeId;

    private String typeTobOrToc;

    /**
     * Boxed, so it may be null; unboxing it into an int would throw NullPointerException.
     */
    private Integer orderSonType;

    private Date pickupTime;

    /**
     * The order's product lines; there is no default, so this stays null until setList is called
     * and a reader must allow for that.
     */
    private List<Product> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErroMessage() {
        return erroMessage;
    }

    public void setErroMessage(String erroMessage) {
        this.erroMessage = erroMessage;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTypeTobOrToc() {
        return typeTobOrToc;
    }

    public void setTypeTobOrToc(String typeTobOrToc) {
        this.typeTobOrToc = typeTobOrToc;
    }

    public Integer getOrderSonType() {
        return orderSonType;
    }

    public void setOrderSonType(Integer orderSonType) {
        this.orderSonType = orderSonType;
    }

    public Date getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(Date pickupTime) {
        this.pickupTime = pickupTime;
    }

    public List<Product> getList() {
        return list;
    }

    public void setList(List<Product> list) {
        this.list = list;
    }
}
