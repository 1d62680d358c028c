package cc.mirifen.erp.domain.common.entity;

/**
 * 部门. The caches look a department up by cguid, code or name.
 */
public class Dept extends Base {
}
