package cc.mirifen.erp.domain.common.entity;

/**
 * 人员. The caches look an employee up by cguid, code or name.
 */
public class Emp extends Base {
}
