/*
 * Gathers static references to the shared data-object types and offers two ways to empty their
 * static stores through each type's clear(): a full sweep, and a selective sweep driven by a JMS
 * text message whose JSON names one data type. The selective path parses the message into Cache
 * and picks a branch on its type string. Each branch clears that type together with the related
 * types it lists. The value "all" falls back to the full sweep, and no state is kept between
 * calls.
 */
package cc.mirifen.erp.domain.common;

import cc.mirifen.erp.config.entity.Cache;
import cc.mirifen.erp.domain.common.domain.AnchorDo;
import cc.mirifen.erp.domain.common.domain.AuditConfgDo;
import cc.mirifen.erp.domain.common.domain.CustClassDo;
import cc.mirifen.erp.domain.common.domain.CustDo;
import cc.mirifen.erp.domain.common.domain.DataDo;
import cc.mirifen.erp.domain.common.domain.DateTimeToDateDo;
import cc.mirifen.erp.domain.common.domain.DaysToHoursDo;
import cc.mirifen.erp.domain.common.domain.DeptDo;
import cc.mirifen.erp.domain.common.domain.DictDo;
import cc.mirifen.erp.domain.common.domain.EmpDo;
import cc.mirifen.erp.domain.common.domain.FactoryDo;
import cc.mirifen.erp.domain.common.domain.FreshnessDo;
import cc.mirifen.erp.domain.common.domain.LogisticDo;
import cc.mirifen.erp.domain.common.domain.MatClassDo;
import cc.mirifen.erp.domain.common.domain.MatDo;
import cc.mirifen.erp.domain.common.domain.OperationDataDo;
import cc.mirifen.erp.domain.common.domain.PackingDo;
import cc.mirifen.erp.domain.common.domain.PoJiaDo;
import cc.mirifen.erp.domain.common.domain.SalePriceDo;
import cc.mirifen.erp.domain.common.domain.ShopDo;
import cc.mirifen.erp.domain.common.domain.ShopLogisticDo;
import cc.mirifen.erp.domain.common.domain.StoreDo;
import cc.mirifen.erp.domain.common.domain.SuitDo;
import cc.mirifen.erp.domain.common.domain.SuitMatDo;
import cc.mirifen.erp.domain.common.domain.SupplierDO;
import cc.mirifen.erp.domain.common.domain.U8StoreDo;
import cc.mirifen.erp.domain.common.domain.UserDo;

import com.alibaba.fastjson2.JSONObject;

import io.micrometer.common.util.StringUtils;

import jakarta.jms.JMSException;
import jakarta.jms.TextMessage;

public class ErpMain {

    /**
     * Nothing in this class assigns these public static references; both clear methods work
     * through the classes' static clear calls rather than through these instances.
     */
    public static UserDo user;

    public static AnchorDo anchor;

    public static DataDo permission;

    public static CustClassDo custClass;

    public static CustDo cust;

    public static DeptDo dept;

    public static DictDo dict;

    public static EmpDo emp;

    public static FactoryDo factory;

    public static FreshnessDo freshness;

    public static LogisticDo logistic;

    public static MatClassDo matClass;

    public static MatDo mat;

    public static PackingDo packing;

    public static PoJiaDo poJia;

    public static ShopLogisticDo shopLogistic;

    public static ShopDo shop;

    public static StoreDo store;

    public static SuitDo suit;

    public static SuitMatDo suitMat;

    public static SupplierDO supplier;

    public static U8StoreDo u8Store;

    public static OperationDataDo operation;

    public static AuditConfgDo auditConfg;

    public static SalePriceDo salePrice;

    public static DaysToHoursDo daysToHoursDo;

    public static DateTimeToDateDo dateTimeToDateDo;

    /**
     * 清空全部缓存
     **/
    public static void clear() {
        // Empties every cache, DaysToHoursDo and DateTimeToDateDo included.
        CustClassDo.clear();
        CustDo.clear();
        DeptDo.clear();
        DictDo.clear();
        EmpDo.clear();
        FactoryDo.clear();
        FreshnessDo.clear();
        LogisticDo.clear();
        MatClassDo.clear();
        MatDo.clear();
        PackingDo.clear();
        PoJiaDo.clear();
        ShopLogisticDo.clear();
        ShopDo.clear();
        StoreDo.clear();
        SuitDo.clear();
        SuitMatDo.clear();
        SupplierDO.clear();
        U8StoreDo.clear();

        DaysToHoursDo.clear();
        DateTimeToDateDo.clear();
        AnchorDo.clear();
        SalePriceDo.clear();
        AuditConfgDo.clear();
        DataDo.clear();
        UserDo.clear();
    }

    public static void clear(TextMessage message) throws JMSException {
        Cache cache = null;
        try {
            // fastjson2 maps the message text onto Cache, so a message such as {"type":"Mat"}
            // yields type Mat.
            cache = JSONObject.parseObject(message.getText(), Cache.class);
        } catch (Exception e) {
            // Any failure reading or parsing the text, including a JMSException from getText, is
            // swallowed here and nothing is cleared.
            return;
        }
        //清缓存
        if (null != cache && !StringUtils.isBlank(cache.getType())) {
            // Matching is exact and case-sensitive, so a null cache, a blank type or an unmatched
            // name such as "mat" leaves every store untouched.
            if (cache.getType().equals("Cust")) {
                // A customer change also clears packing, freshness and sale-price data alongside
                // CustDo.
                PackingDo.clear();
                FreshnessDo.clear();
                CustDo.clear();
                SalePriceDo.clear();
            }else if (cache.getType().equals("CustClass")) {
                // CustDo is cleared together with CustClassDo.
                CustClassDo.clear();
                CustDo.clear();
            }
            else if (cache.getType().equals("Dept")) {
                // DataDo is cleared by both the Dept and the Dict branches.
                DeptDo.clear();
                DataDo.clear();
            }
            else if (cache.getType().equals("Factory")) {
                FactoryDo.clear();
            }
            else if (cache.getType().equals("Logistic")) {
                // Shop-logistic links are cleared along with logistics.
                ShopLogisticDo.clear();
                LogisticDo.clear();
            }
            else if (cache.getType().equals("Mat")) {
                MatDo.clear();
            }
            else if (cache.getType().equals("MatClass")) {
                MatClassDo.clear();
            }
            else if (cache.getType().equals("Shop")) {
                // AnchorDo is cleared with shops; it has no branch of its own and is otherwise
                // reached only through "all".
                ShopDo.clear();
                AnchorDo.clear();
            }
            else if (cache.getType().equals("Store")) {
                // U8StoreDo follows StoreDo; like AnchorDo, it has no branch of its own.
                StoreDo.clear();
                U8StoreDo.clear();
            }
            else if (cache.getType().equals("Emp")) {
                EmpDo.clear();
            }
            else if (cache.getType().equals("Suit")) {
                // SuitMatDo is cleared with SuitDo.
                SuitDo.clear();
                SuitMatDo.clear();
            }
            else if (cache.getType().equals("Supplier")) {
                SupplierDO.clear();
            }
            else if (cache.getType().equals("Dict")) {
                DictDo.clear();
                DataDo.clear();
            }
            else if (cache.getType().equals("SalePrice")) {
                SalePriceDo.clear();
            }
            else if (cache.getType().equals("PoJia")) {
                PoJiaDo.clear();
            }
            else if (cache.getType().equals("AuditConfg")) {
                AuditConfgDo.clear();
            }
            else if (cache.getType().equals("all")) {
                // Delegates to the full sweep, which also reaches UserDo, DaysToHoursDo and
                // DateTimeToDateDo, types that no named branch clears.
                clear();
            }
        }
    }
}
