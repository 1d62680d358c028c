/*
 * Holds a single u8StoreCode string with its getter and setter and no other state.
 */
package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;

/**
 * 对应U8维护的仓库表
 */
public class U8Store implements Serializable {
	private String u8StoreCode;

	public String getU8StoreCode() {
		return u8StoreCode;
	}

	public void setU8StoreCode(String u8StoreCode) {
		this.u8StoreCode = u8StoreCode;
	}

}
