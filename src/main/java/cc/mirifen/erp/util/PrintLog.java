/*
 * Exposes the printLog configuration flag as a Spring service so that static callers can check
 * whether logging is switched on.
 */
package cc.mirifen.erp.util;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PrintLog {
    // true when the "printLog" property is set to "yes"
    public static boolean isPrintLog() {
        // A static method cannot see injected fields, so it fetches the container-managed instance
        // instead.
        PrintLog printLog = GetBean.getBean(PrintLog.class);
        if ("yes".equals(printLog.getPrintLog())) {
            return true;
        } else {
            return false;
        }
    }

    @Value("${printLog:no}")
    private String printLog;

    public String getPrintLog() {
        return printLog;
    }

    public void setPrintLog(String printLog) {
        this.printLog = printLog;
    }
}
