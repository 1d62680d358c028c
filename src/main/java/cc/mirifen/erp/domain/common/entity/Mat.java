/*
 * Material record extending Base that holds identity (cguid, code, name), classification ids, sale
 * price, tax rate, unit, shelf-life, planning and status values. The cguid, code and name
 * accessors override Base, so they read and write the fields declared here. Numeric values are
 * split between boxed Integer and BigDecimal, and all of them start as null. A static helper
 * builds the "Mat" Cache entry for a cguid.
 */
package cc.mirifen.erp.domain.common.entity;

import cc.mirifen.erp.config.entity.Cache;

import java.io.Serializable;
import java.math.BigDecimal;

public class Mat extends Base implements Serializable {
 
	private String cguid;
	private String code;
	private String name;
	private String cbarcode;
	private String cclassid;
	private String proClassId;
	private Integer iservice;
	private String shelfLifeClass;
	/**
	 * The sale price and tax rate are BigDecimal, so arithmetic on them keeps exact decimal digits
	 * in a way double cannot.
	 */
	private BigDecimal isaleprice;
	private Integer iguarantee; 
	private String matCproperty;
	private String planningType;
	private BigDecimal itaxrate;
	private String unitId;
	private String cashflowAccountId;
	private Integer maxlongSalecycle;
	private String  cstatus;
	/**
	 * iexpirydays is a BigDecimal, while iguarantee and maxlongSalecycle are Integer, so comparing
	 * them needs an explicit conversion.
	 */
	private java.math.BigDecimal iexpirydays;

	/**
	 * Because this overrides Base, a caller holding a Base reference gets this class's cguid
	 * field.
	 */
	@Override
	public String getCguid() {
		return cguid;
	}

	@Override
	public void setCguid(String cguid) {
		this.cguid = cguid;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
 
	public BigDecimal getIexpirydays() {
		return iexpirydays;
	}

	public void setIexpirydays(BigDecimal iexpirydays) {
		this.iexpirydays = iexpirydays;
	}
	
	public Integer getIguarantee() {
		return iguarantee;
	}

	/**
	 * The parameter name differs from the field, but the value goes into iguarantee and is read
	 * back by getIguarantee.
	 */
	public void setIguarantee(Integer ishelfLife) {
		this.iguarantee = ishelfLife;
	}

	
	public String getCbarcode() {
		return cbarcode;
	}

	public void setCbarcode(String cbarcode) {
		this.cbarcode = cbarcode;
	}

	public String getCclassid() {
		return cclassid;
	}

	public void setCclassid(String cclassid) {
		this.cclassid = cclassid;
	}

	public String getProClassId() {
		return proClassId;
	}

	public void setProClassId(String proClassId) {
		this.proClassId = proClassId;
	}

	public Integer getIservice() {
		return iservice;
	}

	public void setIservice(Integer iservice) {
		this.iservice = iservice;
	}

	public String getShelfLifeClass() {
		return shelfLifeClass;
	}

	public void setShelfLifeClass(String shelfLifeClass) {
		this.shelfLifeClass = shelfLifeClass;
	}

	public BigDecimal getIsaleprice() {
		return isaleprice;
	}

	public void setIsaleprice(BigDecimal isaleprice) {
		this.isaleprice = isaleprice;
	}

	public String getMatCproperty() {
		return matCproperty;
	}

	public void setMatCproperty(String matCproperty) {
		this.matCproperty = matCproperty;
	}

	/**
	 * Static: returns a new Cache labelled "Mat" with the given cguid and touches no instance
	 * field.
	 */
	public static Cache delteCache(String cguid) {
		return new Cache("Mat", cguid);
	}

	public String getPlanningType() {
		return planningType;
	}

	public void setPlanningType(String planningType) {
		this.planningType = planningType;
	}

	public BigDecimal getItaxrate() {
		return itaxrate;
	}

	public void setItaxrate(BigDecimal itaxrate) {
		this.itaxrate = itaxrate;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getCashflowAccountId() {
		return cashflowAccountId;
	}

	public void setCashflowAccountId(String cashflowAccountId) {
		this.cashflowAccountId = cashflowAccountId;
	}

	public Integer getMaxlongSalecycle() {
		return maxlongSalecycle;
	}

	public void setMaxlongSalecycle(Integer maxlongSalecycle) {
		this.maxlongSalecycle = maxlongSalecycle;
	}

	public String getCstatus() {
		return cstatus;
	}

	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}
}
