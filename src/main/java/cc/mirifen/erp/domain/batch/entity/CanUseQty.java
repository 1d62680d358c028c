/*
 * Mutable holder pairing a string key with an available-stock quantity, set and read through plain
 * accessors without validation.
 */
package cc.mirifen.erp.domain.batch.entity;

import java.math.BigDecimal;

/**
 * @Description:可用库存数量
 */
public class CanUseQty{
    private String oneKey;
    /**
     * Starts null until set; no zero default is applied.
     */
    private BigDecimal canUseQty;

    public String getOneKey() {
        return oneKey;
    }

    public void setOneKey(String oneKey) {
        this.oneKey = oneKey;
    }

    public BigDecimal getCanUseQty() {
        return canUseQty;
    }

    public void setCanUseQty(BigDecimal canUseQty) {
        this.canUseQty = canUseQty;
    }
}
