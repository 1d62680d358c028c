/*
 * Stand-in for the Qimen SDK's entry-order request (the SDK is not served by a registry):
 * only the members that erp-common's LockOmsAop and its callers use.
 */
package com.qimen.api.request;

public class EntryorderCreateRequest {

    private String customerId;

    private EntryOrder entryOrder;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public EntryOrder getEntryOrder() {
        return entryOrder;
    }

    public void setEntryOrder(EntryOrder entryOrder) {
        this.entryOrder = entryOrder;
    }

    public static class EntryOrder {

        private String supplierCode;

        private String orderType;

        public String getSupplierCode() {
            return supplierCode;
        }

        public void setSupplierCode(String supplierCode) {
            this.supplierCode = supplierCode;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }
    }
}
