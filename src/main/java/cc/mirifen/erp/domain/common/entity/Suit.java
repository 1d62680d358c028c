package cc.mirifen.erp.domain.common.entity;

import java.util.List;

/**
 * 套装. Code and name lookups are scoped by shopId. The material lines in list are not loaded by
 * the suit query; the caches set them after loading the suit.
 */
public class Suit extends Base {
    private String outCode;

    private String shopId;

    private List<SuitMat> list;

    public String getOutCode() {
        return outCode;
    }

    public void setOutCode(String outCode) {
        this.outCode = outCode;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public List<SuitMat> getList() {
        return list;
    }

    public void setList(List<SuitMat> list) {
        this.list = list;
    }
}
