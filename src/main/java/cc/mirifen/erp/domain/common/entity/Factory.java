package cc.mirifen.erp.domain.common.entity;

/**
 * 工厂. The caches look a factory up by cguid, code or name.
 */
public class Factory extends Base {
}
