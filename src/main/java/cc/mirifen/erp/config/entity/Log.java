package cc.mirifen.erp.config.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One row written by ErpOperationDataMapper.addLog. Nothing in this module calls addLog yet, so
 * these fields are not fixed by a caller: the order number, the order type ("1" dispatch order,
 * "2" stock record, "3" purchase receipt, as in qimenConfirm), the message and the time.
 */
public class Log implements Serializable {
    private String cguid;

    private String orderNo;

    private String type;

    private String message;

    private Date createTime;

    public String getCguid() {
        return cguid;
    }

    public void setCguid(String cguid) {
        this.cguid = cguid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
