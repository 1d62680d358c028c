/*
 * Builds the form payload for a DingTalk approval flow from the purchase-plan records named by
 * ids. sendDingTalkFlow collects label/value entries in one list: new-product status, the
 * finished-product name, five aggregate figures, a DP confirmation table and a per-material detail
 * table. It stores that list under "dingFormVos" in the caller's map. Each query goes through
 * FlowPlanNewMapper, fetched with GetBean on every call. getMatDetail fills in each material
 * JSONObject in place through addOtherFildd before the aggregates and getDeptDp read the keys it
 * adds. dpTable turns each nested table into a JSON string held as one form entry.
 */
package cc.mirifen.erp.domain.common.pudingding;

import cc.mirifen.erp.dao.common.FlowPlanNewMapper;
import cc.mirifen.erp.domain.common.domain.MatDo;
import cc.mirifen.erp.domain.common.domain.SupplierDO;
import cc.mirifen.erp.util.GetBean;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * @Description 钉钉审批表单数据组装
 */
@Service
public class PuDingDing {

    /**
     * Fills the caller's map and returns that same map instance.
     */
    public Map<String, Object> sendDingTalkFlow(Map<String, Object> map, List<String> ids, String dbStore) {
        // ifNewMat maps a null count to 0, so orderCount is never null here. Counts 0, 1 and 2
        // show 是 plus the 第一/二/三次 row. A count of 3 or more shows 否 and no extra row.
        Integer orderCount = ifNewMat(ids);

        List<Map<String, Object>> list = new ArrayList<>();
        listAddMap(list, "是否新品", orderCount == null ? "是" : orderCount < 3 ? "是" : "否");
        if (orderCount < 3) {
            String ciShu =  orderCount == 0 ? "一" : orderCount == 1 ? "二" : orderCount == 2 ? "三" : "";
            listAddMap(list, "新品前三次下单必须按照新品下单流程执行", "第"+ciShu+"次新品下单");
        }
        // The product-name entry follows the new-product rows, so it is third or second in the
        // list, depending on whether the 新品 row was added.
        listAddMap(list, "物料对应成品名称", getMat(ids));
        //具体的变成表格了
        dpTable(list, "表格", getMatDetail(ids, list, dbStore));
        // Resulting list order is 是否新品, the optional 新品 row, 物料对应成品名称, the five aggregates,
        // DP确认量表格, then 表格. The argument getMatDetail appends its entries before dpTable appends
        // 表格.
        map.put("dingFormVos", list);
        return map;
    }

    //如果是新品 就显示 第一次 第二次 第三次 否则 展示不显示
    Integer ifNewMat(List<String> ids) {
        // The mapper may return null for no result, and that is read as zero prior orders.
        Integer cishi = GetBean.getBean(FlowPlanNewMapper.class).ifNewMat(ids);

        return cishi == null ? 0 : cishi;

    }

    //物料对应成品名称
    String getMat(List<String> ids) {
        return GetBean.getBean(FlowPlanNewMapper.class).getMat(ids);
    }


    /**
     * Appends one {label, value} entry and returns the same list for chaining.
     */
    public List<Map<String, Object>> listAddMap(List<Map<String, Object>> list, String key, String value) {
        list.add(map_(key, value));
        return list;
    }

    /**
     * Double-brace initialisation creates an anonymous HashMap subclass holding the form field
     * shape {label, value}.
     */
    public HashMap<String, Object> map_(String key, String value) {
        // 数据对象
        return new HashMap<String, Object>() {{
            put("label", key);
            put("value", value);
        }};
    }

    /**
     * Cell shape used inside tables, {name, value}, where the value keeps its original type
     * instead of being a String.
     */
    public HashMap<String, Object> map_name(String key, Object value) {
        // 数据对象
        return new HashMap<String, Object>() {{
            put("name", key);
            put("value", value);
        }};
    }

    //处理表格钉钉的数据 转成json
    public void dpTable(List<Map<String, Object>> list, String key, List<List<Map<String, Object>>> rows) {
        // Each input cell is a single-entry map of column name to value. It is rewritten as {name,
        // value}, and the whole table becomes one JSON string entry labelled key.
        List<List<Map<String, Object>>> table = new ArrayList<>();
        for (List<Map<String, Object>> row : rows) {
            List<Map<String, Object>> tableRow = new ArrayList<>();
            for (Map<String, Object> cell : row) {
                String name = "";
                Object value = "";
                // If a cell held several keys, the last one iterated would win, and HashMap
                // iteration order is unspecified. An empty cell yields name "" and value "".
                for (String key_ : cell.keySet()) {
                    name = key_;
                    value = cell.get(key_);
                }
                tableRow.add(map_name(name, value));
            }
            table.add(tableRow);
        }

        // An empty rows list still adds an entry, with value "[]".
        list.add(map_(key, JSONObject.toJSONString(table)));
    }

    //查看所有物料详情
    List<List<Map<String, Object>>> getMatDetail(List<String> ids, List<Map<String, Object>> listMain, String dbStore) {
        List<List<Map<String, Object>>> list = new ArrayList<>();
        // Each row is enriched in place before buildMatRow reads it. The aggregates below run
        // after the loop because they read keys added there, such as 价格（元） and 环比最近三次采购平均数量的增量.
        List<JSONObject> jsonArray = GetBean.getBean(FlowPlanNewMapper.class).getMatDetail(ids, dbStore);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject ob = jsonArray.get(i);
            //添加其他
            addOtherFildd(ob, ids);

            //添加其他数据
            list.add(buildMatRow(ob));
        }
        //采购金额：采购数量*价格
        listAddMap(listMain, "采购金额", getSum(jsonArray, "采购数量", "价格（元）"));
        //本次采购总量：采购数量求和
        listAddMap(listMain, "本次采购总量", getSum(jsonArray, "采购数量"));
        // DOI（根据历史动销）：最大值
        listAddMap(listMain, "DOI（根据历史动销）", getMax(jsonArray, "采购数量根据历史8周的消耗周数（周）"));
        // DOI（根据系统DP）：最大值
        listAddMap(listMain, "DOI（根据系统DP）", getMax(jsonArray, "采购数量根据DP的消耗周数（周）"));
        // 环比最近三次采购平均数量的增量（%）：最大值
        listAddMap(listMain, "环比最近三次采购平均数量的增量（%）", getMaxPercent(jsonArray, "环比最近三次采购平均数量的增量"));

        // The DP table is chosen from the same enriched rows, so it also depends on the loop above
        // having run.
        dpTable(listMain, "DP确认量表格", getDeptDp(jsonArray));

        // Returns only the per-material rows, and the caller serialises them as the 表格 entry.
        return list;
    }


    /**
     * Picks one reference material row by the rules below, then loads the department DP lines for
     * that row's cguid.
     */
    List<List<Map<String, Object>>> getDeptDp(List<JSONObject> jsonArray) {
        JSONObject obj = null;

        //规则1：当采购次数≤3时，选择采购数量最大为参考DP对象
        List<JSONObject> new_ = jsonArray.stream().filter(v -> v.getInteger("采购次数") < 4).collect(Collectors.toList());


        // Rule 1 keeps rows with 采购次数 below 4, i.e. at most 3. Each rule is tried only when the
        // one before it matches nothing. Each picks the row with the largest 采购数量. Rules 2 and
        // 3 pass over rows that lack the value they compare.
        if (null != new_ && !new_.isEmpty()) {
            // Stream max returns one of the rows with the largest 采购数量. Ties are not broken by any
            // other field.
            obj = new_.stream().max(Comparator.comparingDouble(v -> v.getDouble("采购数量"))).get();
        } else {
            //规则2：如果无符合规则1的数据，找出所有数据中“环比最近三次采购平均数量的增量(%)”>50%的（选最大采购量的执行，采购次数固定大于3）
            List<JSONObject> add_50 = jsonArray.stream().filter(v -> null != v.getDouble("环比最近三次采购平均数量的增量") && v.getDouble("环比最近三次采购平均数量的增量") > 0.5).collect(Collectors.toList());
            if (null != add_50 && !add_50.isEmpty()) {
                obj = add_50.stream().max(Comparator.comparingDouble(v -> v.getDouble("采购数量"))).get();
            } else {
                //规则3：如果规则2无数据，找出所有数据中“根据历史8周动销的未来消耗周数”>8周的（选最大采购量的执行 ，采购次数固定>3）
                List<JSONObject> week_8 = jsonArray.stream().filter(v -> null != v.getDouble("采购数量根据历史8周的消耗周数（周）") && v.getDouble("采购数量根据历史8周的消耗周数（周）") > 8).collect(Collectors.toList());
                if (null != week_8 && !week_8.isEmpty()) {
                    obj = week_8.stream().max(Comparator.comparingDouble(v -> v.getDouble("采购数量"))).get();
                }
            }
        }

        List<List<Map<String, Object>>> list = new ArrayList<>();

        if (null != obj) {
            // When no rule matches, obj stays null and the table is empty, which dpTable
            // serialises as "[]".
            List<JSONObject> array = GetBean.getBean(FlowPlanNewMapper.class).getDeptDp(obj.getString("cguid"));
            for (int i = 0; i < array.size(); i++) {
                JSONObject ob = array.get(i);
                //添加其他数据
                list.add(buildDeptDpRow(ob));
            }
        }


        return list;
    }

    /**
     * Sums quantity × price over rows where both values are present. Rows left without a price by
     * addOtherFildd add nothing. Example: 100 × 1.255 + 50 × 2 = 225.5, returned as "225.5". Going
     * through doubleValue drops trailing zeros, so 225.50 also prints as "225.5".
     */
    private String getSum(List<JSONObject> jsonArray, String key, String key2) {
        BigDecimal amont = jsonArray.stream().filter(v -> null != v.getBigDecimal(key) && null != v.getBigDecimal(key2)).map(v -> v.getBigDecimal(key).multiply(v.getBigDecimal(key2))).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (null != amont) {
            return amont.setScale(2, RoundingMode.HALF_UP).doubleValue() + "";
        }
        return new BigDecimal(0).doubleValue() + "";
    }

    /**
     * Plain sum of one key over the rows that have it, rounded half-up to two decimals and printed
     * through double.
     */
    private String getSum(List<JSONObject> jsonArray, String key) {
        BigDecimal amont = jsonArray.stream().filter(v -> null != v.getBigDecimal(key)).map(v -> v.getBigDecimal(key)).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (null != amont) {
            return amont.setScale(2, RoundingMode.HALF_UP).doubleValue() + "";
        }
        return new BigDecimal(0).doubleValue() + "";
    }


    /**
     * Largest present value for key, rounded to two decimals. With no rows or no values it returns
     * "0.0".
     */
    private String getMax(List<JSONObject> jsonArray, String key) {
        List<BigDecimal> list = jsonArray.stream().filter(v -> null != v.getBigDecimal(key)).map(v -> v.getBigDecimal(key)).collect(Collectors.toList());
        if (!list.isEmpty()) {
            Optional<BigDecimal> max = list.stream().max(BigDecimal::compareTo);
            return max.get().setScale(2, RoundingMode.HALF_UP).doubleValue() + "";
        }
        return new BigDecimal(0).doubleValue() + "";
    }

    /**
     * Like getMax, but it scales the ratio to a percent. A maximum of 0.625 becomes 62.5 and
     * prints as "62.5".
     */
    private String getMaxPercent(List<JSONObject> jsonArray, String key) {
        List<BigDecimal> list = jsonArray.stream().filter(v -> null != v.getBigDecimal(key)).map(v -> v.getBigDecimal(key)).collect(Collectors.toList());
        if (!list.isEmpty()) {
            Optional<BigDecimal> max = list.stream().max(BigDecimal::compareTo);
            return max.get().multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).doubleValue() + "";
        }
        return new BigDecimal(0).doubleValue() + "";
    }


    /**
     * Adds the supplier name, tier prices and the derived cost and trend fields to ob in place. It
     * reads ob's 采购数量 and matId, and only tiers at index 0 and 1 of the mapper list are used.
     */
    void addOtherFildd(JSONObject ob, List<String> ids) {

        //供应商名称
        List<JSONObject> list = GetBean.getBean(FlowPlanNewMapper.class).getSuppplierMat(ob.getString("matId"));
        String supplierId = "";
        if (null != list && list.size() > 0) {
            // The supplier name comes from the first tier record only.
            supplierId = list.get(0).getString("supplierId");

            ob.put("供应商名称", SupplierDO.id(supplierId).getName());
            // Tier price applies when startNum ≤ 采购数量 ≤ endNum. If both tiers contain the
            // quantity, tier 2 overwrites. Example: tier 1 covers 0–1000 at 1.2 and tier 2 covers
            // 1001–5000 at 1.0, so a quantity of 800 gets 1.200.
            for (int i = 0; i < list.size(); i++) {
                JSONObject b = list.get(i);
                if (i == 0) {
                    //第一阶梯报价采购量上限 b.endNum
                    ob.put("第一阶梯报价采购量上限", b.getBigDecimal("endNum").setScale(2, BigDecimal.ROUND_HALF_UP));

                    //第一阶梯报价 b.price
                    ob.put("第一阶梯报价", b.getBigDecimal("price").setScale(3, BigDecimal.ROUND_HALF_UP));

                    //价格（元） b["采购数量"] 在b开始结束内即可 (b.startNum  <= 采购数量<=b.endNum)
                    if (b.getBigDecimal("startNum").subtract(ob.getBigDecimal("采购数量")).doubleValue() <= 0.0 && b.getBigDecimal("endNum").subtract(ob.getBigDecimal("采购数量")).doubleValue() >= 0) {
                        ob.put("价格（元）", b.getBigDecimal("price").setScale(3, BigDecimal.ROUND_HALF_UP));
                    }
                } else if (i == 1) {
                    ob.put("第二阶梯报价采购量上限", b.getBigDecimal("endNum").setScale(2, BigDecimal.ROUND_HALF_UP));
                    ob.put("第二阶梯报价", b.getBigDecimal("price").setScale(3, BigDecimal.ROUND_HALF_UP));

                    if (b.getBigDecimal("startNum").subtract(ob.getBigDecimal("采购数量")).doubleValue() <= 0.0 && b.getBigDecimal("endNum").subtract(ob.getBigDecimal("采购数量")).doubleValue() >= 0) {
                        ob.put("价格（元）", b.getBigDecimal("price").setScale(3, BigDecimal.ROUND_HALF_UP));
                    }
                }
            }


            //如果没有符合条件的
            if (null == ob.get("价格（元）")) {
                // 当只有一个的时候，取第一阶梯的价格
                // 当有两个的时候，取第二阶梯的价格
                if (list.size() == 1) {
                    JSONObject b = list.get(0);
                    ob.put("第一阶梯报价采购量上限", b.getBigDecimal("endNum").setScale(2, BigDecimal.ROUND_HALF_UP));
                    ob.put("第一阶梯报价", b.getBigDecimal("price").setScale(3, BigDecimal.ROUND_HALF_UP));
                    ob.put("价格（元）", b.getBigDecimal("price").setScale(3, BigDecimal.ROUND_HALF_UP));
                } else if (list.size() == 2) {
                    JSONObject b = list.get(1);
                    ob.put("第二阶梯报价采购量上限", b.getBigDecimal("endNum").setScale(2, BigDecimal.ROUND_HALF_UP));
                    ob.put("第二阶梯报价", b.getBigDecimal("price").setScale(3, BigDecimal.ROUND_HALF_UP));
                    ob.put("价格（元）", b.getBigDecimal("price").setScale(3, BigDecimal.ROUND_HALF_UP));
                }
            }

        }


        // 增加阶梯增加的采购成本( 第二阶梯报价*（第一阶梯报价采购量上限+1） - 采购数量*价格（元） )
        if (null != ob.get("第二阶梯报价") && null != ob.get("第一阶梯报价采购量上限") && null != ob.get("价格（元）") && null != ob.get("采购数量")) {
            // Cost of buying up to the start of tier 2 minus the current cost. Example: 1.0 ×
            // (1000 + 1) − 800 × 1.2 = 1001 − 960 = 41.000.
            ob.put("增加阶梯增加的采购成本", ob.getBigDecimal("第二阶梯报价").multiply(ob.getBigDecimal("第一阶梯报价采购量上限").add(new BigDecimal(1))).subtract(ob.getBigDecimal("采购数量").multiply(ob.getBigDecimal("价格（元）"))).setScale(3, BigDecimal.ROUND_HALF_UP));
        }

        //环比最近三次采购平均数量的增量 =（采购数量-环比最近三次采购平均数量）/环比最近三次采购平均数量
        BigDecimal avgNum = GetBean.getBean(FlowPlanNewMapper.class).getAvgNum(ob.getString("matId"), ids);
        if (null != avgNum) {
            // The ratio is kept to three decimals, for example (150 − 100) / 100 = 0.500.
            // getMaxPercent later turns it into a percent.
            ob.put("环比最近三次采购平均数量的增量", ob.getBigDecimal("采购数量").subtract(avgNum).divide(avgNum, 3, BigDecimal.ROUND_HALF_UP));
        }
    }

    /**
     * One table row of single-key cells. This order becomes the column order after dpTable
     * converts each cell.
     */
    List<Map<String, Object>> buildMatRow(JSONObject ob) {
        return new ArrayList<Map<String, Object>>() {{
            add(new HashMap<String, Object>() {{
                put("SP编号", ob.getString("SP编号"));
            }});
            add(new HashMap<String, Object>() {{
                put("生产厂", ob.getString("生产厂"));
            }});
            add(new HashMap<String, Object>() {{
                put("仓库", ob.getString("仓库"));
            }});
            add(new HashMap<String, Object>() {{
                put("物料名称", ob.getString("物料名称"));
            }});
            add(new HashMap<String, Object>() {{
                // The spec is not in the query row, so it is looked up through MatDo by matId.
                put("物料规格", MatDo.id(ob.getString("matId")).getMatCproperty());
            }});
            add(new HashMap<String, Object>() {{
                put("采购次数", ob.getString("采购次数"));
            }});
            add(new HashMap<String, Object>() {{
                put("供应商名称", ob.getString("供应商名称"));
            }});
            add(new HashMap<String, Object>() {{
                put("要求到货日期", ob.getString("要求到货日期"));
            }});
            add(new HashMap<String, Object>() {{
                put("采购数量", ob.getBigDecimal("采购数量").setScale(2, BigDecimal.ROUND_HALF_UP));
            }});
            add(new HashMap<String, Object>() {{
                put("采购数量根据DP的消耗周数（周）", ob.getString("采购数量根据DP的消耗周数（周）"));
            }});
            add(new HashMap<String, Object>() {{
                put("采购数量根据历史8周的消耗周数（周）", ob.getString("采购数量根据历史8周的消耗周数（周）"));
            }});
            add(new HashMap<String, Object>() {{
                put("库存数量根据DP的消耗周数（周）", ob.getString("库存数量根据DP的消耗周数（周）"));
            }});
            add(new HashMap<String, Object>() {{
                put("库存数量根据动销的消耗周数（周）", ob.getString("库存数量根据动销的消耗周数（周）"));
            }});
            add(new HashMap<String, Object>() {{
                put("采购周期（天）", ob.getString("采购周期（天）"));
            }});
            add(new HashMap<String, Object>() {{
                put("MOQ", ob.getString("MOQ"));
            }});
            add(new HashMap<String, Object>() {{
                // Rows with no matched tier show 0 as the price, while getSum skips them.
                put("价格（元）", ob.get("价格（元）") == null ? 0 : ob.getString("价格（元）"));
            }});
            add(new HashMap<String, Object>() {{
                put("第一阶梯报价采购量上限", ob.getString("第一阶梯报价采购量上限"));
            }});
            add(new HashMap<String, Object>() {{
                put("第一阶梯报价", ob.getString("第一阶梯报价"));
            }});
            add(new HashMap<String, Object>() {{
                put("第二阶梯报价采购量上限", ob.getString("第二阶梯报价采购量上限"));
            }});
            add(new HashMap<String, Object>() {{
                put("第二阶梯报价", ob.getString("第二阶梯报价"));
            }});
            add(new HashMap<String, Object>() {{
                put("环比最近三次采购平均数量的增量", ob.getString("环比最近三次采购平均数量的增量"));
            }});
            add(new HashMap<String, Object>() {{
                put("增加阶梯增加的采购成本", ob.getString("增加阶梯增加的采购成本"));
            }});
        }};
    }

    /**
     * One DP table row with department, finished product and DP quantity, converted by dpTable
     * like the material rows.
     */
    List<Map<String, Object>> buildDeptDpRow(JSONObject ob) {
        return new ArrayList<Map<String, Object>>() {{
            add(new HashMap<String, Object>() {{
                put("部门", ob.getString("部门"));
            }});
            add(new HashMap<String, Object>() {{
                put("成品", ob.getString("成品"));
            }});
            add(new HashMap<String, Object>() {{
                put("DP量", ob.getString("DP量"));
            }});
        }};
    }


}
