/*
 * Plain serializable bean that links one SPU id to one material id under its own row key cguid.
 * Getters and setters only, with no checks, so any field may be null.
 */
package cc.mirifen.erp.domain.common.entity;

import java.io.Serializable;

/**
 * One material line of an SPU, a row of ErpSpuMatMapper.
 */
public class SpuMat implements Serializable {
    private String cguid;

    private String spuId;

    private String matId;

    public String getCguid() {
        return cguid;
    }

    public void setCguid(String cguid) {
        this.cguid = cguid;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getMatId() {
        return matId;
    }

    public void setMatId(String matId) {
        this.matId = matId;
    }
}
