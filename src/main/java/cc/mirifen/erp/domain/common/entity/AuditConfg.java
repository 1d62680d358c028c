/*
 * Holds an audit configuration record made of a cguid and an Integer status. A static helper
 * builds the Cache entry labelled "AuditConfg" for a given cguid.
 */
package cc.mirifen.erp.domain.common.entity;

import cc.mirifen.erp.config.entity.Cache;

import java.io.Serializable;

public class AuditConfg implements Serializable {
	private String cguid;
	private Integer status;

	public String getCguid() {
		return cguid;
	}

	public void setCguid(String cguid) {
		this.cguid = cguid;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public static Cache delteCache(String cguid) {
		return new Cache("AuditConfg", cguid);
	}
}
