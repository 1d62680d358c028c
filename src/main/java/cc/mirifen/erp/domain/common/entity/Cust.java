package cc.mirifen.erp.domain.common.entity;

/**
 * 客户. The caches look a customer up by cguid, code or name.
 */
public class Cust extends Base {
}
