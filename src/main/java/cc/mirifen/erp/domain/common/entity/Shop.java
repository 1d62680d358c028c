/*
 * Serializable shop record holding identifiers, name, platformName, a raw shopConfig string, an
 * ifPoJia flag, departmentId, key, secret and token strings, several customer and anchor ids, a
 * duration and a lastUpdateTime. The accessors store and return values unchanged. Format
 * annotations make Spring binding and Jackson use one date pattern for lastUpdateTime. A static
 * helper builds the "Shop" Cache entry.
 */
package cc.mirifen.erp.domain.common.entity;

import cc.mirifen.erp.config.entity.Cache;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import org.springframework.format.annotation.DateTimeFormat;

public class Shop implements Serializable {
	private String cguid;

	private String code;

	private String outCode;

	private String name;

	/**
	 * ifPoJia is a boxed Integer, so an unset value is null rather than 0 and must be checked
	 * before unboxing.
	 */
	private Integer ifPoJia;

	/**
	 * shopConfig is held as one raw String, and this class does not parse it.
	 */
	private String shopConfig;

	private String platformName;

	/**
	 * DateTimeFormat lets Spring bind request text such as yyyy-MM-dd HH:mm:ss to this Date.
	 * JsonFormat makes Jackson write and read the same pattern in GMT+8. A Date holds an instant,
	 * so the zone changes only the text form.
	 */
	@DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
	private Date lastUpdateTime;

	private String  departmentId;

	private String shopKey;

	/**
	 * shopKey, shopSecret and shopToken are plain fields with public getters, so they appear
	 * whenever the whole object is serialized.
	 */
	private String shopSecret;
	
	private String shopToken;
	
	/**
	 * Customer ids come in three kinds, and the anchor fields below pair each cust id with a
	 * deposit one.
	 */
	private String customerId;
	
	private String cardCustomerId;
	
	private String depositCustomerId;
	
	private Integer duration;
	
	private String custOneselfAnchorId;
	
	private String depositCustOneselfAnchorId;
	
	private String custElseAnchorId;
	
	private String depositCustElseAnchorId;

	public String getCguid() {
		return cguid;
	}

	public void setCguid(String cguid) {
		this.cguid = cguid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIfPoJia() {
		return ifPoJia;
	}

	public void setIfPoJia(Integer ifPoJia) {
		this.ifPoJia = ifPoJia;
	}

	public String getShopConfig() {
		return shopConfig;
	}

	public void setShopConfig(String shopConfig) {
		this.shopConfig = shopConfig;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getShopKey() {
		return shopKey;
	}

	public void setShopKey(String shopKey) {
		this.shopKey = shopKey;
	}

	public String getShopSecret() {
		return shopSecret;
	}

	public void setShopSecret(String shopSecret) {
		this.shopSecret = shopSecret;
	}

	public String getShopToken() {
		return shopToken;
	}

	public void setShopToken(String shopToken) {
		this.shopToken = shopToken;
	}

	public String getOutCode() {
		return outCode;
	}

	public void setOutCode(String outCode) {
		this.outCode = outCode;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Static: builds a new Cache labelled "Shop" from the given cguid without reading any instance
	 * field.
	 */
	public static Cache delteCache(String cguid) {
		return new Cache("Shop", cguid);
	}

	public String getDepositCustomerId() {
		return depositCustomerId;
	}

	public void setDepositCustomerId(String depositCustomerId) {
		this.depositCustomerId = depositCustomerId;
	}

	public String getDepositCustOneselfAnchorId() {
		return depositCustOneselfAnchorId;
	}

	public void setDepositCustOneselfAnchorId(String depositCustOneselfAnchorId) {
		this.depositCustOneselfAnchorId = depositCustOneselfAnchorId;
	}

	public String getDepositCustElseAnchorId() {
		return depositCustElseAnchorId;
	}

	public void setDepositCustElseAnchorId(String depositCustElseAnchorId) {
		this.depositCustElseAnchorId = depositCustElseAnchorId;
	}

	public String getCardCustomerId() {
		return cardCustomerId;
	}

	public void setCardCustomerId(String cardCustomerId) {
		this.cardCustomerId = cardCustomerId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public String getCustOneselfAnchorId() {
		return custOneselfAnchorId;
	}

	public void setCustOneselfAnchorId(String custOneselfAnchorId) {
		this.custOneselfAnchorId = custOneselfAnchorId;
	}

	public String getCustElseAnchorId() {
		return custElseAnchorId;
	}

	public void setCustElseAnchorId(String custElseAnchorId) {
		this.custElseAnchorId = custElseAnchorId;
	}
	
}
