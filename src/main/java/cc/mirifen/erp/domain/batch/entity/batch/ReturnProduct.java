/*
 * Describes an amount of product tied to a production date, with a batch string derived from that
 * date; Product.returnMap creates these and adds to their productNum per key.
 */
package cc.mirifen.erp.domain.batch.entity.batch;

import cc.mirifen.erp.util.MyDateUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ReturnProduct implements Serializable {
    /**
     * 生产日期的批次号
     */
    private String batch;
    /**
     * 生产日期
     */
    private Date prodTime;

    /**
     * 产品数量
     */
    private BigDecimal productNum;

    /**
     * 打包数量：普通产品没有
     */
    private BigDecimal packingQuantity;

    /**
     * batch is derived from prodTime only here, using the pattern yyyyMMdd. A null prodTime leaves
     * both null, and a later setProdTime does not refresh batch.
     */
    public ReturnProduct(Date prodTime,BigDecimal productNum) {
        if (null != prodTime){
            this.batch = MyDateUtil.formatDate(prodTime,"yyyyMMdd");
            this.prodTime = prodTime;
        }
        this.productNum = productNum;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public Date getProdTime() {
        return prodTime;
    }

    public void setProdTime(Date prodTime) {
        this.prodTime = prodTime;
    }

    public BigDecimal getProductNum() {
        return productNum;
    }

    public void setProductNum(BigDecimal productNum) {
        this.productNum = productNum;
    }

    public ReturnProduct() {
    }

    public BigDecimal getPackingQuantity() {
        return packingQuantity;
    }

    public void setPackingQuantity(BigDecimal packingQuantity) {
        this.packingQuantity = packingQuantity;
    }
}
