/*
 * Pairs a oneKey string with an expressCode and a cremark note. The accessors store and return
 * each of the three strings unchanged.
 */
package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;

/**
 * 客户物流的映射表
 */
public class ShopLogistic implements Serializable {
	private String oneKey;
	private String expressCode;// 物流编码
	private String cremark;

	public String getOneKey() {
		return oneKey;
	}

	public void setOneKey(String oneKey) {
		this.oneKey = oneKey;
	}

	/**
	 * cremark is a free-text note and takes part in no lookup in this class.
	 */
	public String getCremark() {
		return cremark;
	}

	public void setCremark(String cremark) {
		this.cremark = cremark;
	}

	public String getExpressCode() {
		return expressCode;
	}

	public void setExpressCode(String expressCode) {
		this.expressCode = expressCode;
	}

}
