/*
 * Holds one order's pickup request: an order number, a store, a pickup time and a list of
 * products, each with a quantity. A product can also carry integer batch values computed from a
 * pickup date and a start/end range. The generic constructor turns each caller element into a
 * Product through the supplied AtoB converter, so callers can pass their own item type. Product is
 * an inner class, so each instance is tied to an enclosing Batch.
 */
package cc.mirifen.erp.domain.batch.entity;

import cc.mirifen.erp.util.MyDateUtil;
import cc.mirifen.erp.util.method.AtoB;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Batch implements Serializable {

    private Integer status = 200;
    private String erroMessage;

    private String orderNo;
    private String storeId;
    private Date pickupTime;
    /**
     * Package-private with no accessor here; only the constructor assigns it.
     */
    List<Product> products ;


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Date getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(Date pickupTime) {
        this.pickupTime = pickupTime;
    }

    /**
     * Converts elements in iteration order, so products keeps the input's order and size; a null
     * products argument throws NullPointerException at the loop.
     */
    public <T> Batch(String orderNo, String storeId, Date pickupTime, List<T> products, AtoB<T, Product> atob){
        this.orderNo = orderNo;
        this.storeId = storeId;
        this.pickupTime = pickupTime;
        // Builds a new list instead of keeping the caller's list.
        List<Product> list = new ArrayList<>();
        for (T t: products) {
            list.add(atob.aToB(t));
        }
        this.products = list;
    }

    public class Product implements Serializable {
        private String productId;
        private BigDecimal productNum;
        private List<Integer> batchs ;
        private List<CanUseFiled> canUses ;
        /**
         * With this constructor batchs and canUses stay null.
         */
        public Product(String productId,BigDecimal productNum) {
            this.productId = productId;
            this.productNum = productNum;
        }
        public Product(String productId,BigDecimal productNum,Date pickupDate,int start,int end) {
            this.productId = productId;
            this.productNum = productNum;
            // The values come from MyDateUtil.getFresshDates, which receives pickupDate, start and
            // end unchanged.
            this.batchs = MyDateUtil.getFresshDates(pickupDate,start,end);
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

        public List<Integer> getBatchs() {
            return batchs;
        }

        public void setBatchs(List<Integer> batchs) {
            this.batchs = batchs;
        }

        public List<CanUseFiled> getCanUses() {
            return canUses;
        }

        public void setCanUses(List<CanUseFiled> canUses) {
            this.canUses = canUses;
        }
    }
}
