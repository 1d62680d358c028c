/*
 * Carries a material identifier, a production date and a quantity as a serializable value holder.
 * It has only accessors and two constructors, and nothing is validated, so any of the three may be
 * null when built with the no-argument constructor or set to null later.
 */
package cc.mirifen.erp.domain.batch.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CanUseFiled implements Serializable {
    private String matId;
    private Date productionDate;
    private BigDecimal matNum;

    public String getMatId() {
        return matId;
    }

    public void setMatId(String matId) {
        this.matId = matId;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public BigDecimal getMatNum() {
        return matNum;
    }

    public void setMatNum(BigDecimal matNum) {
        this.matNum = matNum;
    }

    public CanUseFiled(String matId, Date productionDate, BigDecimal matNum) {
        this.matId = matId;
        this.productionDate = productionDate;
        this.matNum = matNum;
    }

    public CanUseFiled() {

    }
}
