package cc.mirifen.erp.config.entity;

import java.io.Serializable;

/**
 * A cache message, sent as fastjson text: {"type":"Mat","key":"<cguid>"}. type names the entity
 * ("all" clears every cache); key is the cguid of the changed record. The no-arg constructor and
 * the setters are there for JSON parsing.
 */
public class Cache implements Serializable {
    private String type;

    private String key;

    public Cache() {
    }

    public Cache(String type, String key) {
        this.type = type;
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
