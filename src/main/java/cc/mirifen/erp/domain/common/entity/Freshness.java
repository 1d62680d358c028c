/*
 * Carries an integer range from freshnessStart to freshnessEnd for one oneKey string. Both bounds
 * are boxed Integers, so either stays null until it is set, and nothing here compares them.
 */
package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;

public class Freshness implements Serializable{
	private String oneKey;
	/**
	 * 开始值
	 */
	private Integer freshnessStart;
	/**
	 * 结束值
	 */
	private Integer freshnessEnd;

	
	public String getOneKey() {
		return oneKey;
	}
	public void setOneKey(String oneKey) {
		this.oneKey = oneKey;
	}
	public Integer getFreshnessStart() {
		return freshnessStart;
	}
	public void setFreshnessStart(Integer freshnessStart) {
		this.freshnessStart = freshnessStart;
	}
	public Integer getFreshnessEnd() {
		return freshnessEnd;
	}
	public void setFreshnessEnd(Integer freshnessEnd) {
		this.freshnessEnd = freshnessEnd;
	}

}
