/*
 * Settles inventory account detail rows by matching each outbound row with an inbound row and
 * moving the settled quantity into history rows. The no-argument method fetches the outbound rows
 * and hands each one to the one-argument method through the Spring bean rather than this. As a
 * result, each row runs in its own transaction and is rolled back on any exception without undoing
 * rows already done.
 */
package cc.mirifen.erp.archive;

import cc.mirifen.erp.dao.common.ErpArchiveIcAccountDetailMapper;
import cc.mirifen.erp.util.GetBean;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TheArchiveTable {

    @Autowired
    ErpArchiveIcAccountDetailMapper erpArchiveIcAccountDetailMapper;

    public void theArchiveIcAccountDetail() {
        List<JSONObject> outIds = erpArchiveIcAccountDetailMapper.getOutIds();
        for (JSONObject out : outIds) {
            GetBean.getBean(TheArchiveTable.class).theArchiveIcAccountDetail(out);
        }
    }

    @Transactional(rollbackFor = Exception.class)
    public void theArchiveIcAccountDetail(JSONObject out) {
        // The inbound row is looked up by the outbound row's cguid. When there is none, nothing is
        // changed for this row.
        JSONObject in = erpArchiveIcAccountDetailMapper.getInId(out.getString("cguid"));
        if (in == null) {
            return;
        }
        BigDecimal inNum = in.getBigDecimal("num");
        BigDecimal outNum = out.getBigDecimal("num");
        BigDecimal diffNum = inNum.subtract(outNum);
        JSONObject inId_h = erpArchiveIcAccountDetailMapper.getInIdH(in.getString("cguid"));
        JSONObject outId_h = erpArchiveIcAccountDetailMapper.getOutIdH(out.getString("cguid"));

        // Example: in 10 and out 4 give a diff of 6. Then 4 goes to both history rows, the out row
        // is deleted, and the in row is updated with 6. When the amounts are equal, the in row is
        // updated with 0 rather than deleted.
        if (diffNum.doubleValue() >= 0) {
            if (outId_h != null) {
                erpArchiveIcAccountDetailMapper.updateHistoryById(outId_h.getString("cguid"), outNum);
            } else {
                erpArchiveIcAccountDetailMapper.addHistoryById(out.getString("cguid"), outNum);
            }
            erpArchiveIcAccountDetailMapper.deleteById(out.getString("cguid"));
            if (inId_h != null) {
                erpArchiveIcAccountDetailMapper.updateHistoryById(inId_h.getString("cguid"), outNum);
            } else {
                erpArchiveIcAccountDetailMapper.addHistoryById(in.getString("cguid"), outNum);
            }
            erpArchiveIcAccountDetailMapper.updateById(in.getString("cguid"), diffNum);
        } else {
            if (outId_h != null) {
                erpArchiveIcAccountDetailMapper.updateHistoryById(outId_h.getString("cguid"), inNum);
            } else {
                erpArchiveIcAccountDetailMapper.addHistoryById(out.getString("cguid"), inNum);
            }
            erpArchiveIcAccountDetailMapper.updateById(out.getString("cguid"), new BigDecimal(0).subtract(diffNum));

            if (inId_h != null) {
                erpArchiveIcAccountDetailMapper.updateHistoryById(inId_h.getString("cguid"), inNum);
            } else {
                erpArchiveIcAccountDetailMapper.addHistoryById(in.getString("cguid"), inNum);
            }
            erpArchiveIcAccountDetailMapper.deleteById(in.getString("cguid"));
        }
    }
}
