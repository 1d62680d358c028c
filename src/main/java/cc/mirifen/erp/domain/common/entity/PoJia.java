/*
 * Holds one quantity band from startQity to endQity, with a price sPrice and a classId. The bounds
 * and the price are BigDecimal and are stored as given, without being compared.
 */
package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class PoJia implements Serializable{
	
	private BigDecimal startQity;
	private BigDecimal endQity;
	private BigDecimal sPrice;
	private String classId;
	
	
	public BigDecimal getStartQity() {
		return startQity;
	}
	public void setStartQity(BigDecimal startQity) {
		this.startQity = startQity;
	}
	public BigDecimal getEndQity() {
		return endQity;
	}
	public void setEndQity(BigDecimal endQity) {
		this.endQity = endQity;
	}
	/**
	 * The names getsPrice and setsPrice keep the bean property name sPrice under JavaBeans naming,
	 * which leaves a lowercase letter after get as it is.
	 */
	public BigDecimal getsPrice() {
		return sPrice;
	}
	public void setsPrice(BigDecimal sPrice) {
		this.sPrice = sPrice;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}

}
