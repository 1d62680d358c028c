package cc.mirifen.erp.util;

import com.alibaba.fastjson2.JSON;

/**
 * Deep copies through JSON, so a cached object and the copy handed out share nothing.
 */
public class MyCopy {

    @SuppressWarnings("unchecked")
    public static <T> T copy(T obj) {
        if (obj == null) {
            return null;
        }
        return copy(obj, (Class<T>) obj.getClass());
    }

    public static <T> T copy(Object obj, Class<T> clazz) {
        if (obj == null) {
            return null;
        }
        return JSON.parseObject(JSON.toJSONString(obj), clazz);
    }
}
