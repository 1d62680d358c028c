/*
 * Returns the list of anchor ids for a plate source by handing Method.getObjs the plate source as
 * key, a static map, and a loader that queries the ErpAnchorMapper bean; clear() replaces that map
 * with an empty one.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpAnchorMapper;
import cc.mirifen.erp.util.method.Method;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorDo implements Serializable{
    private static Map<String, List<String>> anchorMap=new HashMap<>();

    public static List<String> getAnchorIds(String plateFrom){
        return Method.getObjs(plateFrom,anchorMap,() -> Method.getBean(ErpAnchorMapper.class).getAnchorIds(plateFrom));
    }

    public static void clear() {
        anchorMap = new HashMap<>();
    }
}
