package cc.mirifen.erp.config.entity;

import java.io.Serializable;

/**
 * The row type of ErpOperationDataMapper.addLog.
 */
public class Log implements Serializable {
}
