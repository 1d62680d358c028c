package cc.mirifen.erp.domain.common.entity;

/**
 * 供应商. The caches look a supplier up by cguid, code or name.
 */
public class Supplier extends Base {
}
