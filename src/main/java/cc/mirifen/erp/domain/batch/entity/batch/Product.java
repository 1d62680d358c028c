/*
 * Holds one product's requested quantity, freshness bounds and packing details, and tracks how
 * much of that quantity has been handed back under each batch key. everyPackMatNum splits the
 * truncated quantity into per-pack amounts, and needs packingMatNum and packingQuantity set before
 * it runs. returnMap moves amounts out of productNum into ReturnProduct entries. Across returnMap
 * calls, productNum plus all map amounts stays equal to the starting productNum. status starts at
 * 200 and changes only through its setter.
 */
package cc.mirifen.erp.domain.batch.entity.batch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Product implements Serializable {
    private String cguid;
    private String productId;
    /**
     * 产品数量
     */
    private BigDecimal productNum;

    private Integer ifBatch;
    /**
     * 最晚生产日期必须小于或等于当前日期加上保鲜期
     */
    private Integer freshnessEnd;

    /**
     * 最早生产日期必须大于或等于当前日期减去保鲜期
     */
    private Integer freshnessStart;

    //排产保鲜期，用于计算新鲜度的时候
    private Integer expiredDays;
    /**
     * 组套的新鲜度状态：默认 状态值：200
     */
    private Integer status = 200;

    private String erroMessage;

    private String ifMoreBatch;

    private String packingId;

    private BigDecimal packingMatNum;

    //除法后取整的数量
    private BigDecimal productNumOld;
    /*
     *打包数量
     * */
    private BigDecimal packingQuantity;
    /**
     * 产品的现有库存数量
     * 返回的余额
     * key：batch
     */
    public Map<String, ReturnProduct> returnMap;

    private Date prodTime;

    public String getCguid() {
        return cguid;
    }

    public void setCguid(String cguid) {
        this.cguid = cguid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public BigDecimal getProductNum() {
        return productNum;
    }

    public void setProductNum(BigDecimal productNum) {
        this.productNum = productNum;
    }



    public Integer getIfBatch() {
        return ifBatch;
    }

    public void setIfBatch(Integer ifBatch) {
        this.ifBatch = ifBatch;
    }

    public Integer getFreshnessEnd() {
        return freshnessEnd;
    }

    public void setFreshnessEnd(Integer freshnessEnd) {
        this.freshnessEnd = freshnessEnd;
    }

    public Integer getFreshnessStart() {
        return freshnessStart;
    }

    public void setFreshnessStart(Integer freshnessStart) {
        this.freshnessStart = freshnessStart;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getIfMoreBatch() {
        return ifMoreBatch;
    }

    public void setIfMoreBatch(String ifMoreBatch) {
        this.ifMoreBatch = ifMoreBatch;
    }

    public String getPackingId() {
        return packingId;
    }

    public void setPackingId(String packingId) {
        this.packingId = packingId;
    }

    public BigDecimal getPackingQuantity() {
        return packingQuantity;
    }

    public BigDecimal getProductNumOld() {
        return productNumOld;
    }

    public void setProductNumOld(BigDecimal productNumOld) {
        this.productNumOld = productNumOld;
    }

    public void setPackingQuantity(BigDecimal packingQuantity) {
        this.packingQuantity = packingQuantity;
    }

    /**
     * Leaves the packing fields, expiredDays, returnMap and prodTime null, while status keeps its
     * default of 200.
     */
    public Product(String cguid, String productId, BigDecimal productNum, Integer ifBatch, Integer freshnessEnd, Integer freshnessStart) {
        this.productId = productId;
        this.productNum = productNum;
        this.ifBatch = ifBatch;
        this.freshnessEnd = freshnessEnd;
        this.freshnessStart = freshnessStart;
        this.cguid = cguid;
    }

    public BigDecimal getPackingMatNum() {
        return packingMatNum;
    }

    public void setPackingMatNum(BigDecimal packingMatNum) {
        this.packingMatNum = packingMatNum;
    }

    public Product() {

    }

    /**
     * Builds an insertion-ordered map from pack index 0..packingQuantity-1 to that pack's amount:
     * each pack takes a full packingMatNum while that much remains, the next takes the remainder,
     * and later indexes get no entry. Example: productNum 10, packingMatNum 4 and packingQuantity
     * 3 give {0:4, 1:4, 2:2}. With packingQuantity 4, index 3 is absent; with packingQuantity 2,
     * only 8 of the 10 are placed.
     */
    public Map<Integer,BigDecimal> everyPackMatNum(){
        Map<Integer,BigDecimal> everyPackMatNum = new LinkedHashMap<>();
        // The fractional part of productNum is dropped here, so 10.7 is split as 10.
        BigDecimal countNum = new BigDecimal(getProductNum().intValue());
        BigDecimal packingQuantity = getPackingQuantity();
        // The loop count is the integer part of packingQuantity, so zero or a negative value
        // yields an empty map.
        for (int i = 0; i < packingQuantity.intValue() ; i++) {
            if(countNum.intValue()>0){
                // This comparison uses integer parts only, while the subtraction below uses the
                // full packingMatNum.
                if(countNum.intValue() >= getPackingMatNum().intValue()){
                    everyPackMatNum.put(i,getPackingMatNum());
                    countNum = countNum.subtract(getPackingMatNum());
                }else{
                    everyPackMatNum.put(i,countNum);
                    countNum = new BigDecimal(0);
                }
            }
        }
        return everyPackMatNum;
    }

    /**
     * Records num as returned under key and subtracts it from productNum, which must be non-null.
     * Example: with productNum 10, returnMap("A", 3, t1) leaves productNum 7 and A=3. A second
     * call returnMap("A", 2, t2) leaves productNum 5 and A=5, still carrying t1, because prodTime
     * is used only when the key is new.
     */
    public void returnMap(String key, BigDecimal num, Date prodTime){
        // The map is created lazily, so getReturnMap returns null until the first call.
        if(null == returnMap){
            returnMap = new HashMap<>();
        }
        if(returnMap.containsKey(key)){
            ReturnProduct f = returnMap.get(key);
            f.setProductNum(f.getProductNum().add(num));
            this.setProductNum(this.getProductNum().subtract(num));
            returnMap.put(key,f);
        }else {
            ReturnProduct v = new ReturnProduct(prodTime,num);
            this.setProductNum(this.getProductNum().subtract(num));
            returnMap.put(key,v);
        }
    }

    public Map<String, ReturnProduct> getReturnMap() {
        return returnMap;
    }

    public Integer getExpiredDays() {
        return expiredDays;
    }

    public void setExpiredDays(Integer expiredDays) {
        this.expiredDays = expiredDays;
    }

    public Date getProdTime() {
        return prodTime;
    }

    public void setProdTime(Date prodTime) {
        this.prodTime = prodTime;
    }

    public String getErroMessage() {
        return erroMessage;
    }

    public void setErroMessage(String erroMessage) {
        this.erroMessage = erroMessage;
    }
}
