/*
 * Stand-in for the Qimen SDK's item synchronize request (the SDK is not served by a registry):
 * only the members that erp-common's LockOmsAop and its callers use.
 */
package com.qimen.api.request;

public class SingleitemSynchronizeRequest {

    private String customerId;

    private Item item;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public static class Item {

        private Long shelfLife;

        public Long getShelfLife() {
            return shelfLife;
        }

        public void setShelfLife(Long shelfLife) {
            this.shelfLife = shelfLife;
        }
    }
}
