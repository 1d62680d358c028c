package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;

/**
 * 客户分类. The caches look a customer class up by cguid, code or name.
 */
public class CustClass implements Serializable {
    private String cguid;

    private String code;

    private String name;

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
}
