/*
 * Keeps base entity data in static in-memory maps, one per registered entity class, so any module
 * can look entities up without going back to storage. An entity is stored under one string key per
 * non-blank field (id, code, name, outCode), each made of a field prefix plus the value. Non-id
 * keys may also carry a "|" suffix. add and deleteKey handle every field's key, while getData
 * reads the single key chosen by getKey.
 */
package cc.mirifen.erp.domain.common;

import cc.mirifen.erp.domain.common.entity.Base;
import cc.mirifen.erp.domain.common.entity.Mat;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 基础数据缓存，供各模块使用。eg:物料基础信息
 */
@Service
public class Data {
    //单一对象，单一ID
    public static HashMap<String /* 实体类名 */, HashMap<String, ?> /* 实体缓存 */ > map = new HashMap<String, HashMap<String, ?>>() {
        {
            // Mat is the only class registered here, so getMap returns null for any other class.
            put(Mat.class.getName(), new HashMap<>());
        }
    };

    public static Mat_ mat;

    public static HashMap<String, ?> getMap(Class<?> c) {
        return map.get(c.getName());
    }

    /**
     * Always reads the Mat map whatever T is, and returns null when the key is not cached.
     */
    private static <T extends Base> T getData(String id, String code, String name, String outCode) {
        T obj = null;
        String key = getKey(id, code, name, outCode, null);
        HashMap<String, Mat> map = (HashMap<String, Mat>) getMap(Mat.class);
        if (map.containsKey(key)) {
            obj = (T) map.get(key);
        } else {
            if (!StringUtils.isNotBlank(id) && !StringUtils.isNotBlank(code) && !StringUtils.isNotBlank(name) && StringUtils.isNotBlank(outCode)) {

            }
        }
        return obj;
    }

    /**
     * Each method fills exactly one field, so the lookup key comes from that field alone.
     */
    static class Mat_ {
        public static Mat id(String id) {
            return getData(id, null, null, null);
        }
        public static Mat code(String code) {
            return getData(null, code, null, null);
        }
        public static Mat name(String name) {
            return getData(null, null, name, null);
        }
        public static Mat outCode(String outCode) {
            return getData(null, null, null, outCode);
        }
    }

    public static String id_ = "id";
    public static String code_ = "code";
    public static String name_ = "name";
    public static String outCode_ = "outCode";

    /**
     * The first non-blank field in the order id, code, name, outCode wins, and an all-blank call
     * gives "". For example, with a null id, code "A1" and other "X", the key is "codeA1|X"; an id
     * key never gets the suffix.
     */
    private static String getKey(String id, String code, String name, String outCode, String other) {
        String key = "";
        if (StringUtils.isNotBlank(id))
            key = id_ + id;
        else if (StringUtils.isNotBlank(code))
            key = code_ + code + (other == null ? "" : "|" + other);
        else if (StringUtils.isNotBlank(name))
            key = name_ + name + (other == null ? "" : "|" + other);
        else if (StringUtils.isNotBlank(outCode))
            key = outCode_ + outCode + (other == null ? "" : "|" + other);
        return key;
    }
    /**
     * Unlike getKey, every non-blank field is checked, so all of the entity's keys are removed.
     */
    private static <T> void deleteKey(String id, String code, String name, String outCode, Map<String, T> mapL, String other) {
        if (StringUtils.isNotBlank(id))
            mapL.remove(id_ + id);
        if (StringUtils.isNotBlank(code))
            mapL.remove(code_ + code + (other == null ? "" : "|" + other));
        if (StringUtils.isNotBlank(name))
            mapL.remove(name_ + name + (other == null ? "" : "|" + other));
        if (StringUtils.isNotBlank(outCode))
            mapL.remove(outCode_ + outCode + (other == null ? "" : "|" + other));
    }

    /**
     * Stores the same value under every non-blank field's key, matching deleteKey's keys.
     */
    private static <T> void add(String id, String code, String name, String outCode, Map<String, T> mapL, T value, String other) {
        if (StringUtils.isNotBlank(id))
            mapL.put(id_ + id, value);
        if (StringUtils.isNotBlank(code))
            mapL.put(code_ + code + (other == null ? "" : "|" + other), value);
        if (StringUtils.isNotBlank(name))
            mapL.put(name_ + name + (other == null ? "" : "|" + other), value);
        if (StringUtils.isNotBlank(outCode))
            mapL.put(outCode_ + outCode + (other == null ? "" : "|" + other), value);
    }
}
