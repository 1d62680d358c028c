package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 套装. Code and name lookups are scoped by shopId. The material lines in list are not loaded by
 * the suit query; the caches set them after loading the suit.
 */
public class Suit implements Serializable {
    private String cguid;

    private String code;

    private String name;

    private String outCode;

    private String shopId;

    private List<SuitMat> list;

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
