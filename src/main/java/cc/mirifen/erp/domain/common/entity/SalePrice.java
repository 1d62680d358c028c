package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 销售价格 of one material for one customer, as ErpSalePriceMapper.getObj(custId, matId,
 * pickupDate) finds it: the row's key and its price.
 */
public class SalePrice implements Serializable {
    private String cguid;

    private String custId;

    private String matId;

    private BigDecimal price;

    public String getCguid() {
        return cguid;
    }

    public void setCguid(String cguid) {
        this.cguid = cguid;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getMatId() {
        return matId;
    }

    public void setMatId(String matId) {
        this.matId = matId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
