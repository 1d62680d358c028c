package cc.mirifen.erp.domain.common.entity;

/**
 * 客户分类. The caches look a customer class up by cguid, code or name.
 */
public class CustClass extends Base {
}
