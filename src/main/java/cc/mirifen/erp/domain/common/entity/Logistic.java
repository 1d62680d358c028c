/*
 * Serializable record for one logistics entry: cguid, code, name, logisticType, outCode and
 * cbankaccount, each stored and returned unchanged by its accessors. A static helper builds the
 * matching Cache key.
 */
package cc.mirifen.erp.domain.common.entity;

import cc.mirifen.erp.config.entity.Cache;

import java.io.Serializable;

public class Logistic implements Serializable {
    private String cguid;

    private String code;

    private String name;
    private String logisticType;
    private String cbankaccount;

    public String getCbankaccount() {
        return cbankaccount;
    }

    public void setCbankaccount(String cbankaccount) {
        this.cbankaccount = cbankaccount;
    }

    public String getLogisticType() {
        return logisticType;
    }

    public void setLogisticType(String logisticType) {
        this.logisticType = logisticType;
    }

    /**
     * outCode is declared among the methods, but it is an ordinary private field like the ones
     * above.
     */
    private String outCode;

    public String getOutCode() {
        return outCode;
    }

    public void setOutCode(String outCode) {
        this.outCode = outCode;
    }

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



    /**
     * Static: builds a new Cache from the fixed label "Logistic" and the given cguid. It reads no
     * instance field, so it needs no loaded record.
     */
    public static Cache delteCache(String cguid) {
        return new Cache("Logistic", cguid);
    }
}
