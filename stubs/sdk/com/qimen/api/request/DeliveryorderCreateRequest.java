/*
 * Stand-in for the Qimen SDK's delivery-order request (the SDK is not served by a registry):
 * only the members that erp-common's LockOmsAop and its callers use.
 */
package com.qimen.api.request;

import java.util.List;
import java.util.Map;

/**
 * Holds a delivery-order request as plain fields with getters and setters; no accessor here
 * checks, copies or defaults a value, so any field never set reads back as null.
 */
public class DeliveryorderCreateRequest {

    private String customerId;

    private DeliveryOrder deliveryOrder;

    private List<OrderLine> orderLines;

    private Map extendProps;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public DeliveryOrder getDeliveryOrder() {
        return deliveryOrder;
    }

    public void setDeliveryOrder(DeliveryOrder deliveryOrder) {
        this.deliveryOrder = deliveryOrder;
    }

    public List<OrderLine> getOrderLines() {
        return orderLines;
    }

    public void setOrderLines(List<OrderLine> orderLines) {
        this.orderLines = orderLines;
    }

    public Map getExtendProps() {
        return extendProps;
    }

    public void setExtendProps(Map extendProps) {
        this.extendProps = extendProps;
    }

    public static class DeliveryOrder {

        private String deliveryOrderCode;

        public String getDeliveryOrderCode() {
            return deliveryOrderCode;
        }

        public void setDeliveryOrderCode(String deliveryOrderCode) {
            this.deliveryOrderCode = deliveryOrderCode;
        }
    }

    public static class OrderLine {

        private String productDate;

        private String expireDate;

        public String getProductDate() {
            return productDate;
        }

        public void setProductDate(String productDate) {
            this.productDate = productDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }
    }
}
