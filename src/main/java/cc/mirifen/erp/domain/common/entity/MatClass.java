package cc.mirifen.erp.domain.common.entity;

/**
 * 物料类别. The caches look a material class up by cguid, code or name.
 */
public class MatClass extends Base {
}
