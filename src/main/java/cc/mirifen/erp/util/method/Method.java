package cc.mirifen.erp.util.method;

import cc.mirifen.erp.util.GetBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Method {

    public static <T> T getBean(Class<T> m) {
        return GetBean.getBean(m);
    }

    /**
     * Joins the non-null keys with "|", so ("a", null, "b") gives "a|b".
     */
    public static String getKey(String... keys) {
        List<String> keys_ = new ArrayList<>();
        for (String key : keys) {
            if (null != key) {
                keys_.add(key);
            }
        }
        return String.join("|", keys_);
    }

    /**
     * Caches obj.get() in maps under key. A null key returns null without calling obj. A null
     * result is not stored, so it is fetched again on the next call. Request threads share the
     * maps, so each read and write holds the map's lock; the fetch itself does not.
     */
    public static <T> T getObj(String key, Map<String, T> maps, Get<T> obj) {
        if (null != key) {
            T cached;
            synchronized (maps) { cached = maps.get(key); }
            if (cached != null) {
                return cached;
            } else {
                T find = obj.get();
                if (null != find) {
                    synchronized (maps) { maps.put(key, find); }
                }
                return find;
            }
        }
        return null;
    }

    /**
     * Like getObj, but an empty cached list counts as a miss and is fetched again. The fetched
     * list is stored even when it is null or empty. Locked as in getObj.
     */
    public static <T> List<T> getObjs(String key, Map<String, List<T>> maps, GetS<T> obj) {
        List<T> cached;
        synchronized (maps) { cached = maps.get(key); }
        if (cached != null && !cached.isEmpty()) {
            return cached;
        } else {
            List<T> find = obj.getList();
            synchronized (maps) { maps.put(key, find); }
            return find;
        }
    }


}
