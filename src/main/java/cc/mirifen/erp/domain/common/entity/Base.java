package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;

/**
 * Common id, code and name of the master data entities. Mat extends it and declares the three
 * fields again, so for a Mat these accessors are overridden and the fields here stay unused.
 */
public class Base implements Serializable {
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
