/*
 * Stand-in for the Qimen SDK's stock-out request (the SDK is not served by a registry):
 * only the members that erp-common's LockOmsAop and its callers use.
 */
package com.qimen.api.request;

public class StockoutCreateRequest {

    private String customerId;

    private DeliveryOrder deliveryOrder;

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

    public static class DeliveryOrder {

        private String orderType;

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }
    }
}
