package cc.mirifen.erp.domain.common.entity;

/**
 * SPU row of ErpSpuMapper (looked up by id, code or name).
 */
public class Spu extends Base {
}
