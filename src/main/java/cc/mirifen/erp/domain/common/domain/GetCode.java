/*
 * Generates document numbers from numbering rules stored per bill type. The static code method
 * goes through the Spring bean so that buildCode runs in a transaction. buildCode reads the rule
 * row, advances or resets its counter and writes it back through GetCodeMapper. getByRule then
 * fills the date placeholders, and getSeqNo zero-pads the counter.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.dao.common.GetCodeMapper;
import cc.mirifen.erp.util.GetBean;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 【编号】自动生成规则
 * 根据单据类型(cbilltype)对应的编号规则生成编号
 */
@Service
public class GetCode {

    public static String code(String cbilltype) {
        // Calling buildCode through the Spring bean lets the @Transactional proxy wrap it, so the
        // read and the write of the counter share one transaction.
        return GetBean.getBean(GetCode.class).buildCode(cbilltype);
    }

    /**
     * 根据cbilltype获取编号
     * @return 返回清单编号
     */
    @Transactional(rollbackFor = Exception.class)
    public String buildCode(String cbilltype) {
        //如果cbilltype为空,给一个时间戳
        if(StringUtils.isBlank(cbilltype))
            return String.valueOf(new Date().getTime());

        //获取编号规则
        JSONObject codeFind = GetBean.getBean(GetCodeMapper.class).code(cbilltype);

        //查找不到就用时间戳
        if(null == codeFind)
            return String.valueOf(new Date().getTime());

        //编号规则
        String regulation = codeFind.getString("cregulation");

        //当前值
        Integer currentValue = codeFind.getInteger("icurrvalue");
        // A rule row with no stored value starts from 0, so its first number is 1.
        if(currentValue == null)
            currentValue = 0;

        //判断是否是每日重新编号
        JSONObject codeUpdate = new JSONObject();
        // With a daily reset, the first call on a new day takes iinitvalue as it is, without
        // incrementing it, and stores today's date.
        if(codeFind.getIntValue("ieveryday") == 1) {
            String today = DateFormatUtils.format(new Date(), "yyyyMMdd");//今天
            String oldDate = codeFind.getString("ccurrdate");//原始日期
            // A null stored date is never equal to today, so it also counts as a new day.
            if(!today.equals(oldDate)) {//如果今天和原始日期不相等,即从第二天开始
                codeUpdate.put("ccurrdate", today);
                currentValue = codeFind.getInteger("iinitvalue"); //重新赋值
            }else {
                currentValue++;
            }
        }else{
            currentValue++;
        }

        //判断长度,超过长度,重新赋值
        // Wraps to 1 once the value has more digits than ilength. With ilength 3, 999 + 1 = 1000,
        // which becomes 1.
        if((currentValue + "").length() > codeFind.getIntValue("ilength"))
            currentValue = 1;

        //更新当前值
        codeUpdate.put("icurrvalue", currentValue);
        // cguid selects the rule row to update. ccurrdate goes into the update only when the day
        // changed.
        codeUpdate.put("cguid", codeFind.getString("cguid"));
        GetBean.getBean(GetCodeMapper.class).update(codeUpdate);

        //获取下一个值
        return getByRule(regulation, codeFind.getIntValue("ilength"), currentValue);
    }

    /**
     * 按规则替换占位符
     * {yyyy} 四位年, {MM} 两位月, {mm} 一二位月,
     * {DD} 两位日, {dd} 一二位日, {NO}/{no} 流水号
     * @param rule 规则
     * @param length 流水号长度
     * @param curValue 当前值
     * @return 编号
     */
    private String getByRule(String rule, int length, int curValue){

        // The date parts are read at call time in the default time zone.
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        Integer month = calendar.get(Calendar.MONTH) + 1;
        Integer day = calendar.get(Calendar.DAY_OF_MONTH);

        String shortMonth = "" + month;
        String longMonth = (month < 10) ? "0" + month : "" + month;

        String seqNo = getSeqNo(rule, curValue, length);
        String shortDay = "" + day;
        String longDay = (day < 10) ? "0" + day : "" + day;

        // Placeholders missing from the rule are skipped, and other text stays literal. For
        // example, rule XS{MM}{dd}-{NO} in month 3, day 5, with value 7 and length 4, gives
        // XS035-0007.
        return rule.replace("{yyyy}", year)
                            .replace("{MM}", longMonth)
                            .replace("{mm}", shortMonth)
                            .replace("{DD}", longDay)
                            .replace("{dd}", shortDay)
                            .replace("{NO}", seqNo)
                            .replace("{no}", seqNo);
    }

    private String getSeqNo(String rule, int curValue, int length){
        String digits = curValue + "";
        int padLength = 0;
        // A value longer than length gets no padding. buildCode resets such values to 1 before
        // calling, so from there the value always fits.
        if(digits.length() <= length)
            padLength = length - digits.length();
        String zeros = "";
        for(int i = 0; i < padLength; i++)
            zeros += "0";
        // The zeros go before the digits, for {NO} and {no} alike: length 4 and value 7 give 0007.
        return zeros + digits;
    }
}
