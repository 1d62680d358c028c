package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;

/**
 * The order header that qimenConfirm reads through ErpOperationDataMapper.getOrder: a dispatch
 * order, a stock record or a purchase receipt. status 2 means confirmed. type is read for stock
 * records only: 0 out, 1 in. status and type are compared with int literals, so a null value
 * throws NullPointerException there.
 */
public class Order implements Serializable {
    private Integer status;

    private String storeId;

    private String mainId;

    private Integer type;

    private String billType;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }
}
