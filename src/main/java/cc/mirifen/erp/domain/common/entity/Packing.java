/*
 * Carries packing data for one cguid: a quantity and a packingMatNum as BigDecimal, plus an
 * ifMoreBatch flag held as a string. The class only stores and returns these values and computes
 * nothing from them.
 */
package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;

public class Packing implements Serializable {
	
	private java.math.BigDecimal quantity;
	/**
	 * ifMoreBatch is a String, not a boolean, so the code that reads it decides which text means
	 * yes.
	 */
	private String ifMoreBatch;
	private String cguid;
	private java.math.BigDecimal packingMatNum;

	public java.math.BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(java.math.BigDecimal quantity) {
		this.quantity = quantity;
	}

	public String getIfMoreBatch() {
		return ifMoreBatch;
	}

	public void setIfMoreBatch(String ifMoreBatch) {
		this.ifMoreBatch = ifMoreBatch;
	}

	public String getCguid() {
		return cguid;
	}

	public void setCguid(String cguid) {
		this.cguid = cguid;
	}

	public java.math.BigDecimal getPackingMatNum() {
		return packingMatNum;
	}

	public void setPackingMatNum(java.math.BigDecimal packingMatNum) {
		this.packingMatNum = packingMatNum;
	}
}
