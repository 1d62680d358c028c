/*
 * Resolves materials by id, code, name or outside code, searches them with or without a user, and
 * computes material id lists from several filter lists. Every method hands a key, one of six
 * static maps and an ErpMatMapper loader to Method.getObj or Method.getObjs. FreshnessDo relies on
 * id() to read shelf life classes. clear() replaces every map, including the public matIdsMap.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.ErpMatMapper;
import cc.mirifen.erp.domain.common.entity.Mat;
import cc.mirifen.erp.util.method.Method;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatDo {
    private static Map<String, Mat> mapId = new HashMap<>();
    private static Map<String, Mat> mapCode = new HashMap<>();
    private static Map<String, Mat> mapName = new HashMap<>();
    private static Map<String, Mat> mapOutCode = new HashMap<>();
    private static Map<String, List<Mat>> serchList = new HashMap<>();
    /**
     * Public, so other classes can reach it; after clear() a reference kept from before still
     * points at the old map.
     */
    public static Map<String, List<String>> matIdsMap = new HashMap<>();

    public static Mat id(String id) {
        // The getObj slot order is id, code, name, outside code; each single lookup fills just one
        // of them.
        return Method.getObj(id, mapId, () -> Method.getBean(ErpMatMapper.class).getObj(id, null, null, null));
    }

    public static Mat code(String code) {
        return Method.getObj(code, mapCode, () -> Method.getBean(ErpMatMapper.class).getObj(null, code, null, null));
    }

    public static Mat name(String name) {
        return Method.getObj(name, mapName, () -> Method.getBean(ErpMatMapper.class).getObj(null, null, name, null));
    }

    public static Mat outCode(String outCode) {
        return Method.getObj(outCode, mapOutCode, () -> Method.getBean(ErpMatMapper.class).getObj(null, null, null, outCode));
    }

    public static List<Mat> search(String search) {
        return Method.getObjs(search, serchList, () -> Method.getBean(ErpMatMapper.class).search(search, null));
    }

    /**
     * Each non-empty filter list is sorted in place, joined with "|" and given a label prefix, so
     * plantypes ["B","A"] becomes "plantypes_A|B"; a null or empty list gives "". The five parts
     * are combined by Method.getKey, so equal filters in any order share one entry. The mapper
     * receives the sorted lists, callers see them reordered, and a list that cannot be modified
     * makes the sort throw.
     */
    public static List<String> matIds(List<String> plantypes, List<String> proClasss, List<String> matClassIds, List<String> shelfLifeClasss, List<String> matIds) {
        String plantypes_ = "";
        if (null != plantypes && plantypes.size() > 0) {
            Collections.sort(plantypes);
            plantypes_ = "plantypes_" + String.join("|", plantypes);
        }
        String proClasss_ = "";
        if (null != proClasss && proClasss.size() > 0) {
            Collections.sort(proClasss);
            proClasss_ = "proClasss_" + String.join("|", proClasss);
        }
        String matClassIds_ = "";
        if (null != matClassIds && matClassIds.size() > 0) {
            Collections.sort(matClassIds);
            matClassIds_ = "matClassIds_" + String.join("|", matClassIds);
        }
        String shelfLifeClasss_ = "";
        if (null != shelfLifeClasss && shelfLifeClasss.size() > 0) {
            Collections.sort(shelfLifeClasss);
            shelfLifeClasss_ = "matClassIds_" + String.join("|", shelfLifeClasss);
        }
        String matIds_ = "";
        if (null != matIds && matIds.size() > 0) {
            Collections.sort(matIds);
            matIds_ = "matIds_" + String.join("|", matIds);
        }
        return Method.getObjs(Method.getKey(plantypes_, proClasss_, matClassIds_, shelfLifeClasss_, matIds_), matIdsMap, () -> Method.getBean(ErpMatMapper.class).matIds(plantypes, proClasss, matClassIds, shelfLifeClasss, matIds));
    }

    /**
     * Stores into the same serchList as search(String), but its key comes from Method.getKey over
     * the text and the user id.
     */
    public static List<Mat> search(String search, String userId) {
        return Method.getObjs(Method.getKey(search, userId), serchList, () -> Method.getBean(ErpMatMapper.class).search(search, userId));
    }

    public static void clear() {
        mapId = new HashMap<>();
        mapCode = new HashMap<>();
        mapName = new HashMap<>();
        mapOutCode = new HashMap<>();
        serchList = new HashMap<>();
        matIdsMap = new HashMap<>();
    }
}
