/*
 * Stores one member line of a bundle: its cguid, a percent share, an isGift flag, quantity, price
 * and amount. It can also scale a payment amount by the stored percent.
 */
package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 套装和组合中商品列表的基础类
 */
public class SuitMat implements Serializable {

    private String cguid;

    private BigDecimal percent;

    private Integer isGift;
    
    private BigDecimal quantity;
    
    private BigDecimal price;// 单价
    
    private BigDecimal iamt;
    
    public String getCguid() {
        return cguid;
    }

    public void setCguid(String cguid) {
        this.cguid = cguid;
    }

    public BigDecimal getPercent() {
        return percent;
    }

    public void setPercent(BigDecimal percent) {
        this.percent = percent;
    }

    public Integer getIsGift() {
        return isGift;
    }

    public void setIsGift(Integer isGift) {
        this.isGift = isGift;
    }
    
	public BigDecimal getQuantity() {
	  return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
	  this.quantity = quantity;
	}

	public BigDecimal getPrice() {
	  return price;
	}

	public void setPrice(BigDecimal price) {
	  this.price = price;
	}
	
	public BigDecimal getIamt() {
		  return iamt;
	}

	public void setIamt(BigDecimal iamt) {
		  this.iamt = iamt;
	}

	/**
     * 根据付款金额和比例，算出付款金额
     * @param payAmt 付款金额
     * @return 根据比例算出来的付款金额
     */
    public BigDecimal sumAmtByPercent(BigDecimal payAmt) {
        // BigDecimal.multiply does no rounding, and the result's scale is the sum of both scales.
        // For example, percent 0.3 and payAmt 100 give 30.0. A null percent or payAmt throws
        // NullPointerException, so percent must be set before this is called.
        return percent.multiply(payAmt);
    }
}
