package cc.mirifen.erp.domain.common.entity;

/**
 * 数据字典. Looked up under a parent code by cguid, code or name; cache hits are handed out as MyCopy copies.
 */
public class Dict extends Base {
}
