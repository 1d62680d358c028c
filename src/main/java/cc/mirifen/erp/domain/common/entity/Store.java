package cc.mirifen.erp.domain.common.entity;

/**
 * 仓库. The caches look a store up by cguid, code or name.
 */
public class Store extends Base {
}
