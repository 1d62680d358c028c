/*
 * Intercepts order intake and WMS send calls in two ways. The order-intake advices read an order
 * number from an argument, turn it into a key with builKey, and run the original method through
 * runMethod, which hands it to ErpRedisReturnLock.myLock under that key. The Qimen send advices
 * instead edit the request object in place, by customer id, before proceeding, so the target
 * method sees the edited values. No state is kept between calls apart from the configA property.
 */
package cc.mirifen.erp.aop;

import cc.mirifen.erp.dao.common.ErpOperationDataMapper;
import cc.mirifen.erp.domain.common.ErpMain;
import cc.mirifen.erp.util.GetBean;
import cc.mirifen.erp.util.RefectUtil;
import cc.mirifen.erp.util.redisLock.ErpRedisReturnLock;
import cc.mirifen.erp.util.redisLock.classnew.MyMethod;

import com.alibaba.fastjson.JSONObject;
import com.qimen.api.request.DeliveryorderCreateRequest;
import com.qimen.api.request.EntryorderCreateRequest;
import com.qimen.api.request.SingleitemSynchronizeRequest;
import com.qimen.api.request.StockoutCreateRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class LockOmsAop {

    private static final Logger log = LoggerFactory.getLogger("RedisLock");

    /**
     * Semicolon-separated customer ids read from to.config.configA, with the shown list as the
     * default. deliveryorderCreateA tests an id against this whole string with
     * StringUtils.contains, so an id matches when it occurs anywhere in the text.
     */
    @Value("${to.config.configA:BJ4418054919926;BJ4418055110028;BJ4418057150859;test}")
    private String configA;

    /**
     * 京东下单
     */
    @Around(value = "execution(* cc.mirifen.*.service.order.third.jingdong.impl.JdServiceImpl.insert(..)) && args(mapparam, shopId, coupon)")
    public Object jingDongZiYingLock(ProceedingJoinPoint joinPoint, Map<String, Object> mapparam, String shopId, Object coupon) throws Exception {
        // The JD order id sits in the jdOrdersVO entry of the map and is read by reflection.
        // builKey gets null as its fallback, so a blank id gives a null key, and key.toString()
        // then throws NullPointerException before the intercepted insert runs.
        Object key = builKey(null,RefectUtil.getValueFromBody(mapparam.get("jdOrdersVO"),"orderId").toString());
        return runMethod(joinPoint,key.toString());
    }

    /**
     * 抖店订单进入系统
     */
    @Around(value = "execution(* cc.mirifen.*.service.order.third.doudian.impl.DouDianServiceImpl.insert(..)) && args(douDianOrderRespCVo,shopByOuterCode,isModifyAddress,type,tag)")
    public Object douDianLock(ProceedingJoinPoint joinPoint, Object douDianOrderRespCVo,Object shopByOuterCode,Object isModifyAddress,Object type,Object tag) throws Exception {
        // Keyed the same way as the JD advice, using orderId from the first argument.
        Object key = builKey(null,RefectUtil.getValueFromBody(douDianOrderRespCVo,"orderId").toString());
        return runMethod(joinPoint,key.toString());
    }

    /**
     * 订单流转流程岗 并发锁
     * @param find 订单
     * @param type 类型
     */
    @Around(value = "execution(* cc.mirifen.*.service.order.transfer.impl.OriginOrderToProcessOrderTransferImpl.originToProcessTransfer(..)) && args( find,type,pickupDateFromHtml)")
    public Object dingDanLiuZhuanLock(ProceedingJoinPoint joinPoint, Object find,Integer type,Date pickupDateFromHtml) throws Exception {
        // Keyed by externalOrderNo of the order passed in, so transfers of the same external order
        // share one key. The typed Integer and Date arguments only narrow which calls this advice
        // matches.
        Object key = builKey(null,RefectUtil.getValueFromBody(find,"externalOrderNo").toString());
        return runMethod(joinPoint,key.toString());
    }

    /**
     * 聚水潭入库单推送
     * @param json
     */
    @Around(value = "execution(* cc.mirifen.*.jms.jst.JiShuiTanApiServiceDomain.getOrder(..)) && args( json)")
    public Object juShuiTanLock(ProceedingJoinPoint joinPoint,  JSONObject json) throws Exception {
        // The key is the io_id field read straight from the JSON, without going through builKey.
        String key = json.getString("io_id");
        return runMethod(joinPoint,key);
    }

    /**
     * 入库发 奇门数据，修改供应商和入库单类型
     * @param request
     * @param req
     */
    @Around(value = "execution(* cc.mirifen.*.wms.service.send.wms.impl.QimenSendWmsServiceImpl.entryorderrCreate(..)) && args( request,  req)")
    public Object instore(ProceedingJoinPoint joinPoint, HttpServletRequest request, EntryorderCreateRequest req) throws Throwable {
        try {
            if (StringUtils.isNotBlank(req.getCustomerId())){
                // Only these three customer ids get the fixed supplier code and order type, and
                // they are written out here rather than read from configA. Any other id passes
                // through unchanged.
                if(req.getCustomerId().equals("BJ4418054919926") || req.getCustomerId().equals("BJ4418055110028") || req.getCustomerId().equals("BJ4418057150859")) {
                    req.getEntryOrder().setSupplierCode("20220825");
                    req.getEntryOrder().setOrderType("CGRK");
                }
            }
            // proceed() without arguments reuses the original ones, so the target receives the
            // same req object that was edited above.
            return joinPoint.proceed();
        }catch(Throwable e){
            throw e;
        }
    }

    /**
     * 出库发 奇门数据，修改出库单类型
     * @param request
     * @param req
     */
    @Around(value = "execution(* cc.mirifen.*.wms.service.send.wms.impl.QimenSendWmsServiceImpl.stockoutCreate(..)) && args(   request,  req)")
    public Object outstore(ProceedingJoinPoint joinPoint, HttpServletRequest request, StockoutCreateRequest req) throws Throwable {
        try {
            if (StringUtils.isNotBlank(req.getCustomerId())){
                if(((req.getCustomerId().equals("BJ4418054919926") || req.getCustomerId().equals("BJ4418055110028") || req.getCustomerId().equals("BJ4418057150859")))) {
                    // CGTH keeps its type. Every other type from these customers, and none, is sent
                    // as B2BCK.
                    if(!"CGTH".equals(req.getDeliveryOrder().getOrderType()))
                    {
                        req.getDeliveryOrder().setOrderType("B2BCK");
                    }
                }
            }
            return joinPoint.proceed();
        }catch(Throwable e){
            throw e;
        }
    }

    /**
     * 主数据发 奇门数据，按货主配置将保质期由天换算为小时
     * @param request
     * @param req
     */
    @Around(value = "execution(* cc.mirifen.*.wms.service.send.wms.impl.QimenSendWmsServiceImpl.singleitemSynchronize(..)) && args(   request,  req)")
    public Object singleitemSynchronizeA(ProceedingJoinPoint joinPoint, HttpServletRequest request, SingleitemSynchronizeRequest req) throws Throwable {
        try {
            // This is decided per customer id by ErpMain.daysToHoursDo; a blank id is not looked up.
            boolean daysToHours = StringUtils.isNotBlank(req.getCustomerId()) && ErpMain.daysToHoursDo.daysToHours(req.getCustomerId());
            if (StringUtils.isNotBlank(req.getCustomerId()) && daysToHours){
                if(null != req.getItem() && null != req.getItem().getShelfLife()){
                    // Example: a shelf life of 30 becomes 720. A null item or a null shelf life is
                    // left alone, and the call still proceeds.
                    req.getItem().setShelfLife(req.getItem().getShelfLife() * 24);
                }
            }
            return joinPoint.proceed();
        }catch(Throwable e){
            throw e;
        }
    }

    /**
     * 出仓时候，去除生产日期和失效日期的时分秒
     * @param req
     */
    @Around(value = "execution(* cc.mirifen.*.wms.service.send.wms.impl.QimenSendWmsServiceImpl.deliveryorderCreate(..)) && args(   request,  req)")
    public Object deliveryorderCreateA(ProceedingJoinPoint joinPoint, HttpServletRequest request, DeliveryorderCreateRequest req) throws Throwable {
        try {
            // Whether date parts are trimmed is looked up per customer id through
            // ErpMain.dateTimeToDateDo, and a blank id skips the lookup.
            boolean dateTimeToDate = StringUtils.isNotBlank(req.getCustomerId()) && ErpMain.dateTimeToDateDo.dateTimeToDate(req.getCustomerId());
            if (StringUtils.isNotBlank(req.getCustomerId()) && dateTimeToDate){
                if(null != req.getOrderLines()){
                    for (DeliveryorderCreateRequest.OrderLine orderLine : req.getOrderLines()) {
                        if(StringUtils.isNotBlank(orderLine.getProductDate())){
                            // Only the literal text " 00:00:00" is removed. A value at midnight
                            // keeps just its date part, while any other time of day is sent
                            // unchanged.
                            orderLine.setProductDate(orderLine.getProductDate().replace(" 00:00:00",""));
                        }
                        if(StringUtils.isNotBlank(orderLine.getExpireDate())){
                            orderLine.setExpireDate(orderLine.getExpireDate().replace(" 00:00:00",""));
                        }
                    }
                }
            }

            // This runs independently of the date trimming above, and a null customer id never
            // matches here.
            if(StringUtils.contains(configA, req.getCustomerId())){
                // Reads stored operation data for this delivery order code through a mapper
                // fetched from GetBean. When no row is found, the request keeps its current extend
                // props.
                JSONObject find= GetBean.getBean(ErpOperationDataMapper.class).getByOrder(req.getDeliveryOrder().getDeliveryOrderCode());
                if(null!=find){
                    Map extendProps=new HashMap();
                    // getIntValue gives 0 when a field is absent, so both flags are always sent as
                    // numbers.
                    extendProps.put("deliveryIntoWarehouse",find.getIntValue("deliveryIntoWarehouse"));
                    extendProps.put("receiptFlag",find.getIntValue("receiptFlag"));
                    // This replaces the request's whole extendProps map with these two entries.
                    req.setExtendProps(extendProps);
                }
            }
            return joinPoint.proceed();
        }catch(Throwable e){
            throw e;
        }
    }


    public static String builKey(String orderNo,String externalOrderNo){
        // Returns externalOrderNo unless it is null, empty or whitespace, and otherwise orderNo.
        // For example, ("A1", " ") gives "A1", and (null, "X9") gives "X9".
        return StringUtils.isNotBlank(externalOrderNo) ?externalOrderNo : orderNo;
    }

    public Object runMethod(ProceedingJoinPoint joinPoint, String key){
        // The intercepted call is wrapped as a MyMethod and passed to myLock with the key, and
        // myLock's result becomes the advice result. Any Throwable from the target, checked or
        // not, reaches the caller wrapped in a RuntimeException.
        return GetBean.getBean(ErpRedisReturnLock.class).myLock(key, new MyMethod<Object>() {
            @Override
            public Object runMethod() throws Exception {
                try{
                    //执行被拦截的方法
                    return joinPoint.proceed();
                }catch (Throwable e){
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
