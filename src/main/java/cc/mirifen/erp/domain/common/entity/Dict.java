package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;

/**
 * 数据字典. Looked up under a parent code by cguid, code or name; cache hits are handed out as MyCopy copies.
 */
public class Dict implements Serializable {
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
