/*
 * Puts an in-memory cache in front of ErpCommonMapper for ERP master data such as materials,
 * suits, customers, stores, shops and dictionaries. Single-record getters build a prefixed key
 * with getKey. On a hit they return the cached value; on a miss they query the mapper and store
 * the result through add. Search methods route through getObjectSearch with a Met callback that
 * runs the mapper query only on a cache miss. deleteCache and saveOrUpdateCache take JMS text
 * messages that hold a JSON type and key, evict entries and dependent list caches, then reload by
 * id; a few write-through methods call the mapper directly.
 */
package cc.mirifen.erp.domain.common;

import cc.mirifen.erp.config.entity.Cache;
import cc.mirifen.erp.config.imp.CacheMainDel;
import cc.mirifen.erp.dao.common.ErpCommonMapper;
import cc.mirifen.erp.domain.common.entity.Cust;
import cc.mirifen.erp.domain.common.entity.CustClass;
import cc.mirifen.erp.domain.common.entity.Dept;
import cc.mirifen.erp.domain.common.entity.Dict;
import cc.mirifen.erp.domain.common.entity.Emp;
import cc.mirifen.erp.domain.common.entity.Factory;
import cc.mirifen.erp.domain.common.entity.Freshness;
import cc.mirifen.erp.domain.common.entity.Logistic;
import cc.mirifen.erp.domain.common.entity.Mat;
import cc.mirifen.erp.domain.common.entity.MatClass;
import cc.mirifen.erp.domain.common.entity.Packing;
import cc.mirifen.erp.domain.common.entity.PoJia;
import cc.mirifen.erp.domain.common.entity.Shop;
import cc.mirifen.erp.domain.common.entity.ShopLogistic;
import cc.mirifen.erp.domain.common.entity.Store;
import cc.mirifen.erp.domain.common.entity.Suit;
import cc.mirifen.erp.domain.common.entity.Supplier;
import cc.mirifen.erp.domain.common.entity.U8Store;
import cc.mirifen.erp.util.MyCopy;
import cc.mirifen.erp.util.GetBean;
import cc.mirifen.framework.core.database.config.dbconfig.SqlPrintInterceptor;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import jakarta.jms.JMSException;
import jakarta.jms.TextMessage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Read-through caches for ERP master data. Every map is a synchronized HashMap, most of them
 * static and so shared by all instances and threads. Entries have no expiry and stay until
 * deleteCache or clear removes them.
 */
@Service
public class ErpCommonDoMain {

	/**
	 * Named logger rather than a class logger, so cache hits and evictions appear under the
	 * "ErpCache" category.
	 */
	private Logger log = LoggerFactory.getLogger("ErpCache");
	
	/**
	 * Key prefixes that record which field a key was built from, so the same text used as an id
	 * and as a code lands on different keys: id "42" gives "id42", code "42" gives "code42".
	 * getKey, add and deleteKey must all use the same prefixes.
	 */
	public static String id_ = "id";
	public static String code_ = "code";
	public static String name_ = "name";
	public static String outCode_ = "outCode";
	
	/**
	 * Every cache miss and every eviction lookup goes through this mapper; the maps here only hold
	 * what it returned.
	 */
	@Autowired
	private ErpCommonMapper erpCommonMapper;

	/****************************** 物料信息 **********************************/
	public static Map<String, Mat> matMap = Collections.synchronizedMap(new HashMap<String, Mat>());

	/**
	 * Looks up by the first non-blank of id, code, name and outCode. Because the hit test is
	 * containsKey, a row the mapper did not find is cached as null and is not queried again until
	 * it is evicted.
	 */
	private Mat getMat(String id, String code, String name, String outCode) {
		Mat obj = null;
		String key = getKey(id, code, name, outCode, null);
		if (matMap.containsKey(key)) {
			obj = matMap.get(key);
		} else {
			// With all four fields blank, getKey yields an empty key that add never stores, so the
			// method returns null without a query.
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name) || StringUtils.isNotBlank(outCode)) {
				obj = erpCommonMapper.getMat(id, code, name, outCode);
				// Stores the result only under the fields passed in, which the wrappers limit to
				// one. A material loaded by id is therefore not found by code until a separate
				// code lookup caches it.
				add(id, code, name, outCode, matMap, obj, null);
			}
		}
		return obj;
	}

	public Mat getMatById(String id) {
		return getMat(id, null, null, null);
	}

	public Mat getMatByCode(String code) {
		return getMat(null, code, null, null);
	}

	public Mat getMatByName(String name) {
		return getMat(null, null, name, null);
	}

	/**
	 * The barcode travels as outCode, so its key is "outCode" plus the barcode; deleteCache
	 * rebuilds that key from getCbarcode.
	 */
	public Mat getMatByCbarcode(String cbarcode) {
		return getMat(null, null, null, cbarcode);
	}

	//////////////////////////////// 套装信息 ////////////////////////////////
	public static Map<String, Suit> suitMap = Collections.synchronizedMap(new HashMap<String, Suit>());

	/**
	 * Same read-through flow as getMat, except that shopId is appended to the code, name and
	 * outCode keys but never to the id key. The same suit code can therefore be cached separately
	 * per shop.
	 */
	private Suit getSuit(String id, String code, String name,String outCode, String shopId) {
		Suit obj = null;
		String key = getKey(id, code, name, outCode,  shopId);
		if (suitMap.containsKey(key)) {
			obj = suitMap.get(key);
		} else {
			// shopId is not part of this test, so a call with only a shop id and no lookup field
			// returns null without a query.
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name) || StringUtils.isNotBlank(outCode)) {
				obj = erpCommonMapper.getSuit(id, code, name,outCode,  shopId);
				if (obj != null) {
					// The component list is attached before the suit is cached, so hits return the
					// suit with its list already filled. A suit that is not found skips this
					// second query.
					obj.setList(erpCommonMapper.getSuitMat(obj.getCguid()));
				}
				add(id, code, name, outCode, suitMap, obj, shopId);
			}
		}
		return obj;
	}

	/**
	 * 套装ID
	 *
	 * @param id
	 */
	public Suit getSuitById(String id) {
		return getSuit(id, null, null,null, null);
	}

	/**
	 * 套装编码
	 *
	 * @param code
	 * @param shopId
	 */
	public Suit getSuitByCode(String code, String shopId) {
		// Example: code "S1" with shop "P9" gives the key "codeS1|P9"; a null shop gives plain
		// "codeS1".
		return getSuit(null, code, null,null, shopId);
	}

	/**
	 * 套装名称
	 *
	 * @param name
	 * @param shopId
	 */
	public Suit getSuitByName(String name, String shopId) {
		return getSuit(null, null, name,null, shopId);
	}

	/**
	 * 套装外部编码
	 *
	 * @param outCode
	 * @param shopId
	 */
	public Suit getSuitByOutCode(String outCode, String shopId) {
		return getSuit(null, null, null, outCode, shopId);
	}

	//////////////// 客户信息 ///////////////////////////////
	public static Map<String, Cust> custMap = Collections.synchronizedMap(new HashMap<String, Cust>());

	/**
	 * Same pattern with three lookup fields. Besides per-row eviction, the whole customer map is
	 * emptied when a CustClass change arrives.
	 */
	private Cust getCust(String id, String code, String name) {
		Cust obj = null;
		String key = getKey(id, code, name, null, null);
		if (custMap.containsKey(key)) {
			obj = custMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)) {
				obj = erpCommonMapper.getCust(id, code, name);
				add(id, code, name, null, custMap, obj, null);
			}
		}
		return obj;
	}

	public Cust getCustById(String id) {
		return getCust(id, null, null);
	}

	public Cust getCustByCode(String code) {
		return getCust(null, code, null);
	}

	public Cust getCustByName(String name) {
		return getCust(null, null, name);
	}

	//////////////////////////////// 仓库信息 ////////////////////////////////
	public static Map<String, Store> storeMap = Collections.synchronizedMap(new HashMap<String, Store>());

	/**
	 * Store entries are evicted per row; a Store change also empties u8StoreMap, whose results
	 * depend on stores.
	 */
	private Store getStore(String id, String code, String name) {
		Store obj = null;
		String key = getKey(id, code, name, null, null);
		if (storeMap.containsKey(key)) {
			obj = storeMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)) {
				obj = erpCommonMapper.getStore(id, code, name);
				add(id, code, name, null, storeMap, obj, null);
			}
		}
		return obj;
	}

	public Store getStoreById(String id) {
		return getStore(id, null, null);
	}

	public Store getStoreByCode(String code) {
		return getStore(null, code, null);
	}

	public Store getStoreByName(String name) {
		return getStore(null, null, name);
	}

	////////////////////////////// 采购U8仓库编码对应ERP仓库 /////////////////////////////
	public static Map<String, U8Store> u8StoreMap = Collections.synchronizedMap(new HashMap<String, U8Store>());

	/**
	 * The key is the two arguments joined by "|", with no blank check: null arguments give the key
	 * "null|null" and are still queried. Lookups that find nothing are cached as null through
	 * containsKey.
	 */
	public U8Store getU8Store(String id, String financeSouceSeq) {
		U8Store obj = null;
		String key = id + "|" + financeSouceSeq;
		if (u8StoreMap.containsKey(key)) {
			obj = u8StoreMap.get(key);
		} else {
			obj = erpCommonMapper.getU8Store(id, financeSouceSeq);
			u8StoreMap.put(key, obj);
		}
		return obj;
	}

	/////////////// 工厂信息 ///////////////////////////////
	public static Map<String, Factory> factoryMap = Collections.synchronizedMap(new HashMap<String, Factory>());

	/**
	 * Same three-field read-through pattern as getCust, evicted per row on a Factory message.
	 */
	private Factory getFactory(String id, String code, String name) {
		Factory obj = null;
		String key = getKey(id, code, name, null, null);
		if (factoryMap.containsKey(key)) {
			obj = factoryMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)) {
				obj = erpCommonMapper.getFactory(id, code, name);
				add(id, code, name, null, factoryMap, obj, null);
			}
		}
		return obj;
	}

	public Factory getFactoryById(String id) {
		return getFactory(id, null, null);
	}

	public Factory getFactoryByCode(String code) {
		return getFactory(null, code, null);
	}

	public Factory getFactoryByName(String name) {
		return getFactory(null, null, name);
	}

	////////////////////////////////// 部门信息 //////////////////////////////////
	public static Map<String, Dept> deptMap = Collections.synchronizedMap(new HashMap<String, Dept>());

	private Dept getDept(String id, String code, String name) {
		Dept obj = null;
		String key = getKey(id, code, name, null, null);
		if (deptMap.containsKey(key)) {
			obj = deptMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)) {
				obj = erpCommonMapper.getDept(id, code, name);
				add(id, code, name, null, deptMap, obj, null);
			}
		}
		return obj;
	}

	public Dept getDeptById(String id) {
		return getDept(id, null, null);
	}

	public Dept getDeptByCode(String code) {
		return getDept(null, code, null);
	}

	public Dept getDeptByName(String name) {
		return getDept(null, null, name);
	}

	/////////////////////////// 物流信息 ////////////////////////////////////////////
	public static Map<String, Logistic> logisticMap = Collections.synchronizedMap(new HashMap<String, Logistic>());

	/**
	 * Four lookup fields like getMat; a Logistic change also empties shopLogisticMap.
	 */
	private Logistic getLogistic(String id, String code, String name, String outCode) {
		Logistic obj = null;
		String key = getKey(id, code, name, outCode, null);
		if (logisticMap.containsKey(key)) {
			obj = logisticMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)||StringUtils.isNotBlank(outCode)) {
				obj = erpCommonMapper.getLogistic(id, code, name, outCode);
				add(id, code, name, outCode, logisticMap, obj, null);
			}
		}
		return obj;
	}

	public Logistic getLogisticById(String id) {
		return getLogistic(id, null, null, null);
	}

	public Logistic getLogisticByCode(String code) {
		return getLogistic(null, code, null, null);
	}

	public Logistic getLogisticByName(String name) {
		return getLogistic(null, null, name, null);
	}

	public Logistic getLogisticByOutCode(String outCode) {
		return getLogistic(null, null, null, outCode);
	}

	//////////////////////////////////// 物料类别 //////////////////////////////////
	public static Map<String, MatClass> classMap = Collections.synchronizedMap(new HashMap<String, MatClass>());

	/**
	 * Cached in classMap; a MatClass message evicts only the matching row's keys and the class
	 * search lists.
	 */
	private MatClass getMatClass(String id, String code, String name) {
		MatClass obj = null;
		String key = getKey(id, code, name, null, null);
		if (classMap.containsKey(key)) {
			obj = classMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)) {
				obj = erpCommonMapper.getMatClass(id, code, name);
				add(id, code, name, null, classMap, obj, null);
			}
		}
		return obj;
	}

	public MatClass getMatClassById(String id) {
		return getMatClass(id, null, null);
	}

	public MatClass getMatClassByCode(String code) {
		return getMatClass(null, code, null);
	}

	public MatClass getMatClassByName(String name) {
		return getMatClass(null, null, name);
	}

	//////////////////////// 客户分类 ////////////////////////////
	public static Map<String, CustClass> custClassMap = Collections.synchronizedMap(new HashMap<String, CustClass>());

	/**
	 * A CustClass message empties this whole map instead of evicting one row.
	 */
	private CustClass getCustClass(String id, String code, String name) {
		CustClass obj = null;
		String key = getKey(id, code, name, null, null);
		if (custClassMap.containsKey(key)) {
			obj = custClassMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)) {
				obj = erpCommonMapper.getCustClass(id, code, name);
				add(id, code, name, null, custClassMap, obj, null);
			}
		}
		return obj;
	}

	/**
	 * saveOrUpdateCache calls this to reload a customer class after its eviction.
	 */
	public CustClass getgetCustClassById(String id) {
		return getCustClass(id, null, null);
	}

	public CustClass getgetCustClassByCode(String code) {
		return getCustClass(null, code, null);
	}

	public CustClass getgetCustClassByName(String name) {
		return getCustClass(null, null, name);
	}

	//////////////////////// 供应商信息 ////////////////////
	public static Map<String, Supplier> supplierMap = Collections.synchronizedMap(new HashMap<String, Supplier>());

	/**
	 * Same three-field pattern, evicted per row on a Supplier message.
	 */
	private Supplier getSupplier(String id, String code, String name) {
		Supplier obj = null;
		String key = getKey(id, code, name, null, null);
		if (supplierMap.containsKey(key)) {
			obj = supplierMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)) {
				obj = erpCommonMapper.getSupplier(id, code, name);
				add(id, code, name, null, supplierMap, obj, null);
			}
		}
		return obj;
	}

	public Supplier getSupplierById(String id) {
		return getSupplier(id, null, null);
	}

	public Supplier getSupplierByCode(String code) {
		return getSupplier(null, code, null);
	}

	public Supplier getSupplierByName(String name) {
		return getSupplier(null, null, name);
	}

	///////////////////// 门店 ////////////////////
	public static Map<String, Shop> shopMap = Collections.synchronizedMap(new HashMap<String, Shop>());

	/**
	 * Shops also have an external code as a fourth key; a Shop change clears anchorMap as well.
	 */
	private Shop getShop(String id, String code, String name, String outCode) {
		Shop obj = null;
		String key = getKey(id, code, name, outCode, null);
		if (shopMap.containsKey(key)) {
			obj = shopMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name) || StringUtils.isNotBlank(outCode)) {
				obj = erpCommonMapper.getShop(id, code, name, outCode);
				add(id, code, name, outCode, shopMap, obj, null);
			}
		}
		return obj;
	}

	public Shop getShopById(String id) {
		return getShop(id, null, null, null);
	}
	
	public Shop getShopByCode(String code) {
		return getShop(null, code, null, null);
	}
	
	public Shop getShopByName(String name) {
		return getShop(null, null, name, null);
	}
	
	public Shop getShopByOutCode(String outCode) {
		return getShop(null, null, null, outCode);
	}


	/////////////////////// 人员信息 /////////////////////////////
	public static Map<String, Emp> empMap = Collections.synchronizedMap(new HashMap<String, Emp>());
	
	/**
	 * Same three-field pattern, evicted per row on an Emp message.
	 */
	private Emp getEmp(String id, String code, String name){
		Emp obj = null;
		String key = getKey(id, code, name, null, null);
		if (empMap.containsKey(key)) {
			obj = empMap.get(key);
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)) {
				obj = erpCommonMapper.getEmp(id, code, name);
				add(id, code, name, null, empMap, obj, null);
			}
		}
		return obj;
	}
	
	public Emp getEmpById(String id) {
		return getEmp(id, null, null);
	}
	
	public Emp getEmpByCode(String code) {
		return getEmp(null, code, null);
	}
	
	public Emp getEmpByName(String name) {
		return getEmp(null, null, name);
	}

	////////////////////////// 物料客户保质期 ///////////////////////
	public static Map<String, Freshness> freshnessMap = Collections.synchronizedMap(new HashMap<String, Freshness>());

	public Freshness getFreshness(String customerId, String storeId, String matId) {
		// Entries are keyed by the material's shelf-life class rather than the material id. All
		// materials in one class share one result per customer and store. Example: customer "C1",
		// store "W2", class "A" gives "C1|W2|A". An unknown material or a blank class returns null
		// without a query.
		String shelfLifeClass = Optional.ofNullable(getMatById(matId)).map(Mat::getShelfLifeClass).orElse(null);
		if (StringUtils.isNotBlank(shelfLifeClass)) {
			String key = customerId + "|" + storeId + "|" + shelfLifeClass;
			// A cached null counts as a miss here, so absent rows are queried again on every call,
			// unlike the single-entity caches above. Hits and fresh loads both return a copy.
			if (freshnessMap.get(key) != null) {
				return MyCopy.copy(freshnessMap.get(key));
			} else {
				// A blank customer or store id skips the query and falls through to return null,
				// so no key holding the text "null" is stored.
				if (StringUtils.isNotBlank(customerId) && StringUtils.isNotBlank(storeId) && StringUtils.isNotBlank(shelfLifeClass)) {
					Freshness find = erpCommonMapper.getFreshness(customerId, storeId, shelfLifeClass);
					freshnessMap.put(key, find);
					// The cached object stays private to the map; callers get a copy they may
					// change.
					return MyCopy.copy(find);
				}
			}
		}
		return null;
	}

	//////////////////////////// 数据字典 //////////////////////////
	public static Map<String, Dict> dictMap = Collections.synchronizedMap(new HashMap<String, Dict>());

	/**
	 * The dictionary parent code is prefixed to the usual key: parent "unit" and code "kg" give
	 * "unitcodekg". A null parent gives the text "null" as prefix.
	 */
	private Dict getDict(String parentCode, String id, String code, String name) {
		String key = parentCode + getKey(id, code, name,null, null);
		// Tested with get rather than containsKey, so a missing entry stored as null is queried
		// again on the next call.
		if (dictMap.get(key) != null) {
			return MyCopy.copy(dictMap.get(key));
		} else {
			if (StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)) {
				Dict find = erpCommonMapper.getDict(parentCode, id, code, name);
				dictMap.put(key, find);
				return MyCopy.copy(find);
			}
		}
		return null;
	}

	/**
	 * 透过ID取得Dict
	 *
	 * @param parentCode
	 * @param id
	 */
	public Dict getDictById(String parentCode, String id) {
		return getDict(parentCode, id, null, null);
	}

	/**
	 * 透过编码取得Dict
	 *
	 * @param parentCode
	 * @param code
	 */
	public Dict getDictByCode(String parentCode, String code) {
		return getDict(parentCode, null,code, null);
	}

	/**
	 * 透过名称取得Dict
	 *
	 * @param parentCode
	 * @param name
	 */
	public Dict getDictByName(String parentCode, String name) {
		return getDict(parentCode, null,null, name);
	}

	/**
	 * Dictionary search results per filter key; emptied as a whole on a Dict or "all" message.
	 */
	public static Map<String, List<Dict>> dictListMap = Collections.synchronizedMap(new HashMap<String, List<Dict>>());

	/**
	 * 根据字典查询
	 *
	 * @param map
	 */
	public List<Dict> getDictSearch(Map<String, Object> map) {
		// The query runs only on a cache miss, or always when only ids are given, as decided in
		// getObjectSearch.
		return getObjectSearch(map, dictListMap, new Met<Dict>() {
			@Override
			public List<Dict> getList(Map<String, Object> map) {
				return erpCommonMapper.getDictSearch(map);
			}
		});
	}

	///////////////// 物流公司结算比例
	public static Map<String, ShopLogistic> shopLogisticMap = Collections.synchronizedMap(new HashMap<String, ShopLogistic>());

	/**
	 * Keyed "shopId|logisticId". Both ids must be non-blank to query; a cached null counts as a
	 * miss, and results are returned as copies.
	 */
	public ShopLogistic getShopLogistic(String shopId, String logisticId) {
		String key = shopId + "|" + logisticId;
		if (shopLogisticMap.get(key) != null) {
			return MyCopy.copy(shopLogisticMap.get(key));
		} else {
			if (StringUtils.isNotBlank(shopId) && StringUtils.isNotBlank(logisticId)) {
				ShopLogistic find = erpCommonMapper.getShopLogistic(shopId, logisticId);
				shopLogisticMap.put(key, find);
				return MyCopy.copy(find);
			}
		}
		return null;
	}

	//////////////// 装箱数量 ///////////////
	public static Map<String, Packing> packingNumMap = Collections.synchronizedMap(new HashMap<String, Packing>());

	/**
	 * Keyed "custId|matId". A miss stores a copy and returns the loaded object, while a hit
	 * returns a fresh copy of the stored one, so callers never hold the map's instance.
	 */
	public Packing getPacking(String custId, String matId) {
		String key = custId + "|" + matId;
		if (packingNumMap.get(key) != null) {
			return MyCopy.copy(packingNumMap.get(key));
		} else {
			if (StringUtils.isNotBlank(custId) && StringUtils.isNotBlank(matId)) {
				Packing find = erpCommonMapper.getPacking(custId, matId);
				packingNumMap.put(key, MyCopy.copy(find));
				return find;
			}
		}
		return null;
	}

	//////////////////////// 所有缓存 //////////////////////////

	// 清除所有缓存
	private void clear() {
		// Empties every cache, including the instance maps anchorMap, daysToHoursMap and
		// dateTimeToDateMap. This is reached only through an "all" message.
		matMap.clear();
		matListMap.clear();
		custMap.clear();
		custListMap.clear();
		storeMap.clear();
		storeListMap.clear();
		u8StoreMap.clear();
		factoryMap.clear();
		factoryListMap.clear();
		supplierMap.clear();
		supplierListMap.clear();
		deptMap.clear();
		deptListMap.clear();
		logisticMap.clear();
		logisticListMap.clear();
		shopMap.clear();
		shopListMap.clear();
		empMap.clear();
		empListMap.clear();
		classMap.clear();
		classListMap.clear();
		custClassMap.clear();
		custClassListMap.clear();
		dictMap.clear();
		dictListMap.clear();
		suitMap.clear();
		suitListMap.clear();
		packingNumMap.clear();
		freshnessMap.clear();
		shopLogisticMap.clear();
		daysToHoursMap.clear();
		dateTimeToDateMap.clear();
		anchorMap.clear();
		poJiaListMap.clear();
		shopPermissionMap.clear();
		custPermissionMap.clear();
		storePermissionMap.clear();
		custDeptAndEmpMap.clear();
	}
	
	// 取得平台对应的主播IDs
	Map<String, List<String>> anchorMap = Collections.synchronizedMap(new HashMap<String, List<String>>());
	/**
	 * Returns null for a blank platform without querying or caching.
	 */
	public List<String> getAnchorIds(String plateFrom){
		// Uses containsKey, so a null list from the mapper stays cached. A hit returns the stored
		// list itself, so changes made by a caller are seen by later callers.
		if(anchorMap.containsKey(plateFrom)){
			return anchorMap.get(plateFrom);
		}else{
			if(StringUtils.isNotBlank(plateFrom)){
				List<String> anchorIds = erpCommonMapper.getAnchorIds(plateFrom);
				anchorMap.put(plateFrom, anchorIds);
				return anchorIds;
			}
		}
		return null;
	}
	
	// 货主是否需要天数转小时
	Map<String, Boolean> daysToHoursMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

	/**
	 * Queries for any code, including null. A non-blank result means true and a blank or null one
	 * means false. Each answer is cached until clear runs, because no message type evicts this map
	 * alone.
	 */
	public boolean daysToHours(String cargo_master_code) {
		if (daysToHoursMap.containsKey(cargo_master_code)) {
			return daysToHoursMap.get(cargo_master_code);
		} else {
			String find = erpCommonMapper.wmsDaysToHours(cargo_master_code);
			if(StringUtils.isNotBlank(find)){
				daysToHoursMap.put(cargo_master_code,true);
				return true;
			}else{
				daysToHoursMap.put(cargo_master_code,false);
				return false;
			}
		}
	}

	// 货主是否需要datetime转成date
	Map<String, Boolean> dateTimeToDateMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

	/**
	 * Same rule as daysToHours against a different query: a non-blank result means true, and each
	 * answer is cached per code.
	 */
	public boolean dateTimeToDate(String cargo_master_code) {
		if (dateTimeToDateMap.containsKey(cargo_master_code)) {
			return dateTimeToDateMap.get(cargo_master_code);
		} else {
			String find = erpCommonMapper.wmsdateTimeToDate(cargo_master_code);
			if(StringUtils.isNotBlank(find)){
				dateTimeToDateMap.put(cargo_master_code,true);
				return true;
			}else{
				dateTimeToDateMap.put(cargo_master_code,false);
				return false;
			}
		}
	}

	// 消息通知删除缓存
	public void deleteCache(TextMessage message) throws JMSException {

		// Logs the whole message object as JSON before parsing, so even messages that are ignored
		// later appear in the log.
		log.info("==> 清除缓存 {} ", JSONObject.toJSONString(message));

		Cache cache = null;
		try {
			// A message whose text is not valid JSON for Cache is dropped silently, with no
			// eviction.
			cache = JSONObject.parseObject(message.getText(), Cache.class);
		} catch (Exception e) {
			return;
		}
		// Both type and key must be non-blank, except for "all", which uses no key.
		if (null == cache || StringUtils.isBlank(cache.getType()) || (StringUtils.isBlank(cache.getKey()) && !cache.getType().equals("all"))) {
			return;
		}

		// Each branch evicts the entity's own entries and then the caches derived from it. A type
		// that matches no branch changes nothing.
		if (cache.getType().equals("Cust")) {
			// The message key is the row id. The row is loaded again to learn its code and name,
			// so that the code and name keys are removed along with the id key. If the row no
			// longer exists, only the list caches below are cleared.
			Cust obj = erpCommonMapper.getCust(cache.getKey(), null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, custMap, null);
			}
			// Packing and freshness entries are keyed by customer, so both maps are emptied whole
			// rather than searched for this customer.
			packingNumMap.clear();
			freshnessMap.clear();
			custListMap.clear();
			custDeptAndEmpMap.clear();
		} else if (cache.getType().equals("CustClass")) {
			// Customers are emptied as well, as noted below, so they are loaded again after a
			// class change.
			custClassMap.clear();
			// 有影响
			custMap.clear();
			custClassListMap.clear();
		} else if (cache.getType().equals("Dept")) {
			Dept obj = erpCommonMapper.getDept(cache.getKey(), null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, deptMap, null);
			}
			deptListMap.clear();
		} else if (cache.getType().equals("Factory")) {
			Factory obj = erpCommonMapper.getFactory(cache.getKey(), null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, factoryMap, null);
			}
			factoryListMap.clear();
		} else if (cache.getType().equals("Logistic")) {
			Logistic obj = erpCommonMapper.getLogistic(cache.getKey(), null, null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), obj.getOutCode(), logisticMap, null);
			}
			// shopLogisticMap is keyed by shop and logistic id, so a logistic change empties it
			// whole.
			shopLogisticMap.clear();
			logisticListMap.clear();
		} else if (cache.getType().equals("Mat")) {
			// The barcode is passed as outCode to match the "outCode" key built by
			// getMatByCbarcode.
			Mat obj = erpCommonMapper.getMat(cache.getKey(), null, null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), obj.getCbarcode(), matMap, null);
			}
			matListMap.clear();
		} else if (cache.getType().equals("MatClass")) {
			MatClass obj = erpCommonMapper.getMatClass(cache.getKey(), null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, classMap, null);
			}
			classListMap.clear();
		} else if (cache.getType().equals("Shop")) {
			Shop obj = erpCommonMapper.getShop(cache.getKey(), null, null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), obj.getOutCode(), shopMap, null);
			}
			// Shop changes also drop the per-platform anchor lists.
			anchorMap.clear();
			shopListMap.clear();
		} else if (cache.getType().equals("Store")) {
			Store obj = erpCommonMapper.getStore(cache.getKey(), null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, storeMap, null);
			}
			storeListMap.clear();
			// The U8 mappings are keyed by id and sequence, not by store, so the map is emptied
			// whole.
			u8StoreMap.clear();
		} else if (cache.getType().equals("Emp")) {
			Emp obj = erpCommonMapper.getEmp(cache.getKey(), null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, empMap, null);
			}
			empListMap.clear();
		} else if (cache.getType().equals("Suit")) {
			Suit obj = erpCommonMapper.getSuit(cache.getKey(), null, null,null,  null);
			if (null != obj) {
				// Suit code, name and outCode keys carry the shop id, so the suit's own shop id is
				// passed to rebuild those keys.
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), obj.getOutCode(), suitMap, obj.getShopId());
			}
			suitListMap.clear();
		} else if (cache.getType().equals("Supplier")) {
			Supplier obj = erpCommonMapper.getSupplier(cache.getKey(), null, null);
			if (null != obj) {
				deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, supplierMap, null);
			}
			supplierListMap.clear();
		} else if (cache.getType().equals("Dict")) {
			// Dictionary keys carry the parent code and cannot be rebuilt from the message key, so
			// both dictionary maps are emptied.
			dictMap.clear();
			dictListMap.clear();
		} else if (cache.getType().equals("PoJia")) { // 所有定价表
			log.info("==> 清除缓存 {} ", "PoJia");
			poJiaListMap.clear();
		} else if (cache.getType().equals("all")) {
			// "all" is the only type allowed a blank key; it empties every map.
			clear();
		}
	}

	/**
	 * Saves or updates a cached record: deleteCache drops its old entries, then the record named by
	 * the message key (its id) is loaded again from the database.
	 */
	public void saveOrUpdateCache(TextMessage message) throws JMSException {
		// Eviction runs before the reload, so the getter below misses and reads the current row
		// instead of returning the stale entry.
		deleteCache(message);
		Cache cache = null;
		try {
			cache = JSONObject.parseObject(message.getText(), Cache.class);
		} catch (Exception e) {
			return;
		}
		// An "all" message ends here after its clear, since it carries no key to reload.
		if (null == cache || StringUtils.isBlank(cache.getType()) || StringUtils.isBlank(cache.getKey())) {
			return;
		}
		// Only the single-entity types are reloaded, and only by id. Dict and PoJia are evicted
		// and then filled again on first use.
		if (cache.getType().equals("Mat")) {
			getMatById(cache.getKey());
		} else if (cache.getType().equals("Suit")) {
			getSuitById(cache.getKey());
		} else if (cache.getType().equals("Cust")) {
			getCustById(cache.getKey());
		} else if (cache.getType().equals("Store")) {
			getStoreById(cache.getKey());
		} else if (cache.getType().equals("Factory")) {
			getFactoryById(cache.getKey());
		} else if (cache.getType().equals("Dept")) {
			getDeptById(cache.getKey());
		} else if (cache.getType().equals("Logistic")) {
			getLogisticById(cache.getKey());
		} else if (cache.getType().equals("MatClass")) {
			getMatClassById(cache.getKey());
		} else if (cache.getType().equals("CustClass")) {
			getgetCustClassById(cache.getKey());
		} else if (cache.getType().equals("Supplier")) {
			getSupplierById(cache.getKey());
		} else if (cache.getType().equals("Shop")) {
			getShopById(cache.getKey());
		} else if (cache.getType().equals("Emp")) {
			getEmpById(cache.getKey());
		}
	}

	/**
	 * Builds the key from the first non-blank field in the order id, code, name, outCode. other is
	 * appended after "|" to every kind but id: code "M01" gives "codeM01", and with other "P9" it
	 * gives "codeM01|P9". All blank gives "".
	 */
	private String getKey(String id, String code, String name, String outCode, String other) {
		String key = "";
		if (StringUtils.isNotBlank(id)) {
			key =  id_ + id;
		} else if (StringUtils.isNotBlank(code)) {
			key = code_ + code + (other == null? "" : ("|" + other));
		} else if (StringUtils.isNotBlank(name)) {
			key =  name_ + name +(other == null? "" : ("|" + other));
		} else if (StringUtils.isNotBlank(outCode)) {
			key =  outCode_ + outCode + (other == null? "" : ("|" + other));
		}
		return key;
	}

	/**
	 * Removes every key the row could have been cached under, one per non-blank field. This covers
	 * entries loaded by id, code, name or outCode, as long as other matches the value used when
	 * they were added.
	 */
	private <T> void deleteKey(String id, String code, String name,String outCode, Map<String, T> mapL, String other) {
		if (StringUtils.isNotBlank(id)) {
			mapL.remove(id_ + id);
		}
		if (StringUtils.isNotBlank(code)) {
			mapL.remove(code_ + code + (other == null? "" : ("|" + other)));
		}
		if (StringUtils.isNotBlank(name)) {
			mapL.remove(name_ + name + (other == null? "" : ("|" + other)));
		}
		if (StringUtils.isNotBlank(outCode)) {
			mapL.remove(outCode_ + outCode + (other == null? "" : ("|" + other)));
		}
	}

	/**
	 * Stores the same object, null included, under one key per non-blank field, using the same
	 * format as getKey.
	 */
	private <T> void add(String id, String code, String name, String outCode, Map<String, T> mapL, T t, String other) {
		if (StringUtils.isNotBlank(id)) {
			mapL.put(id_ + id, t);
		}
		if (StringUtils.isNotBlank(code)) {
			mapL.put(code_ + code+ (other == null? "" : ("|" + other)), t);
		}
		if (StringUtils.isNotBlank(name)) {
			mapL.put(name_ + name+ (other == null? "" : ("|" + other)), t);
		}
		if (StringUtils.isNotBlank(outCode)) {
			mapL.put(outCode_ + outCode + (other == null? "" : ("|" + other)), t);
		}
	}

	//////////////////////////////////////// ----- Search ------///////////////////////////////////
	public static Map<String, List<Mat>> matListMap = Collections.synchronizedMap(new HashMap<String, List<Mat>>());
	/**
	 * Key for the unfiltered list. Real filter keys always contain "|", so they never collide with
	 * it.
	 */
	private static final String defkey = "";

	/**
	 * Material searches are cached per filter key in matListMap, which a Mat message empties.
	 */
	public List<Mat> getMatSearch(Map<String, Object> map) {
		return getObjectSearch(map, matListMap, new Met<Mat>() {
			@Override
			public List<Mat> getList(Map<String, Object> map) {
				return erpCommonMapper.getMatSearch(map);
			}
		});
	}

	/**
	 * 以 search、parentCode、userId 组合为缓存键查询并缓存结果
	 *
	 * @param map 查询条件
	 * @param maps 缓存
	 * @param obj 查询方法
	 */
	public <T> List<T> getObjectSearch(Map<String, Object> map, Map<String, List<T>> maps, Met<T> obj) {
		if(map == null)
			throw new IllegalArgumentException("Map cannot be null");
		// The cache key holds every filter the queries read: search, parentCode, userId and ids.
		// Missing entries appear as "null": {search: "milk", userId: "7"} gives
		// "milk|null|7|null". With none of search, parentCode and userId the key is null.
		Object cacheKey = map.get("search") == null && map.get("parentCode") == null && map.get("userId") == null ? null
				: map.get("search")+ "|" + map.get("parentCode") + "|" +map.get("userId") + "|" + map.get("ids");
		// ids is read separately because it is only part of the cache key when search, parentCode
		// or userId is also present.
		Object ids = map.get("ids");
		if (null != cacheKey) {
			// A cached null list counts as a miss and is queried again. A hit returns the shared
			// list instance.
			if (maps.get(cacheKey.toString()) != null) {
				log.info("获取缓存 ： =》 {}", cacheKey);
				return maps.get(cacheKey.toString());
			} else {
				List<T> find = obj.getList(map);
				maps.put(cacheKey.toString(), find);
				return find;
			}
		} else {
			// 以下不进行缓存，保持实时性
			if (null != ids) {
				return obj.getList(map);
			} else {
				if (null != maps.get(defkey)) {
					return maps.get(defkey);
				}
				// With no filter at all, the mapper is called with a null map, and the full list
				// is cached under defkey until that cache is cleared.
				List<T> find = obj.getList(null);
				maps.put(defkey, find);
				return find;
			}
		}
	}
	
	/**
	 * 透过key，获取对象列表
	 * @param key
	 * @param maps
	 * @param obj
	 */
	public <T> List<T> getObjectByKey(String key, Map<String, List<T>> maps, MetByKey<T> obj) {
		// Returns null for a null key without querying. A null result from the loader is stored
		// but counts as a miss, so it is loaded again next time.
		if (null != key) {
			if (maps.get(key) != null) {
				log.info("获取缓存 ： =》 {}", key);
				return maps.get(key);
			} else {
				List<T> find = obj.getList(key);
				maps.put(key, find);
				return find;
			}
		}
		return null;
	}
	
	////////////////////////////////////// 客户权限 //////////////////////////////////	
	/**
	 * 取得客户权限
	 * @param empIds
	 * @param deptIds
	 * @param maps
	 * @param obj
	 */
	private <T> List<T> getCustIds(List<String> empIds,List<String> deptIds, Map<String, List<T>> maps, Met<T> obj) {
		// Builds the key from both sorted lists so that order does not matter: emp ["b","a"] and
		// dept ["d1"] give "empIds:a|bdeptIds:d1".
		StringBuffer key = new StringBuffer();
		if(empIds != null){
			// Sorts the caller's list in place, so callers see their list reordered after the
			// call.
			Collections.sort(empIds);
			key.append("empIds:").append(String.join("|", empIds));
		}
		if(deptIds != null){
			Collections.sort(deptIds);
			key.append("deptIds:").append(String.join("|", deptIds));
		}
		// With both lists null or empty, the result is an empty list that is neither queried nor
		// cached.
		if((empIds == null || empIds.isEmpty()) && (deptIds == null || deptIds.isEmpty()))
			return new ArrayList<>();
		
		if (null != key) {
			if (maps.get(key.toString()) != null) {
				return maps.get(key.toString());
			} else {
				// The sorted lists themselves are passed to the query under "empIds" and
				// "deptIds"; the cache key is used only for storage.
				Map<String, Object> map = new HashMap<>();
				map.put("empIds", empIds);
				map.put("deptIds", deptIds);
				List<T> find = obj.getList(map);
				maps.put(key.toString(), find);
				return find;
			}
		}
		return new ArrayList<>();
	}
	
	//////////////////////////////// 套装信息 //////////////////////////
	public static Map<String, List<Suit>> suitListMap = Collections.synchronizedMap(new HashMap<String, List<Suit>>());

	public List<Suit> getSuitSearch(Map<String, Object> map) {
		return getObjectSearch(map, suitListMap, new Met<Suit>() {
			@Override
			public List<Suit> getList(Map<String, Object> map) {
				return erpCommonMapper.getSuitSearch(map);
			}
		});
	}

	////////////////////////////////// 客户信息 //////////////////////////////////////////////////
	public static Map<String, List<Cust>> custListMap = Collections.synchronizedMap(new HashMap<String, List<Cust>>());

	/**
	 * The SQL print calls inside getList run only on a cache miss, since the callback is invoked
	 * only then.
	 */
	public List<Cust> getCustSearch(Map<String, Object> map) {
		return getObjectSearch(map, custListMap, new Met<Cust>() {
			@Override
			public List<Cust> getList(Map<String, Object> map) {
				List<Cust> list = erpCommonMapper.getCustSearch(map);
				SqlPrintInterceptor.printLog();
				SqlPrintInterceptor.outLog();
				return list;
			}
		});
	}

	/////////////////////////////////// 仓库 //////////////////////////////////////////////////////////
	public static Map<String, List<Store>> storeListMap = Collections.synchronizedMap(new HashMap<String, List<Store>>());

	public List<Store> getStoreSearch(Map<String, Object> map) {
		return getObjectSearch(map, storeListMap, new Met<Store>() {
			@Override
			public List<Store> getList(Map<String, Object> map) {
				return erpCommonMapper.getStoreSearch(map);
			}
		});
	}

	//////////////////////////////// 部门 /////////////////////////////////////////////
	public static Map<String, List<Dept>> deptListMap = Collections.synchronizedMap(new HashMap<String, List<Dept>>());

	public List<Dept> getDeptSearch(Map<String, Object> map) {
		return getObjectSearch(map, deptListMap, new Met<Dept>() {
			@Override
			public List<Dept> getList(Map<String, Object> map) {
				return erpCommonMapper.getDeptSearch(map);
			}
		});
	}

	//////////////////////////// 工厂 ////////////////////////////////////////
	public static Map<String, List<Factory>> factoryListMap = Collections.synchronizedMap(new HashMap<String, List<Factory>>());

	public List<Factory> getFactorySearch(Map<String, Object> map) {
		return getObjectSearch(map, factoryListMap, new Met<Factory>() {
			@Override
			public List<Factory> getList(Map<String, Object> map) {
				return erpCommonMapper.getFactorySearch(map);
			}
		});
	}

	/////////////////////// 供应商 //////////////////////////////
	public static Map<String, List<Supplier>> supplierListMap = Collections.synchronizedMap(new HashMap<String, List<Supplier>>());

	public List<Supplier> getSupplierSearch(Map<String, Object> map) {
		return getObjectSearch(map, supplierListMap, new Met<Supplier>() {
			@Override
			public List<Supplier> getList(Map<String, Object> map) {
				return erpCommonMapper.getSupplierSearch(map);
			}
		});
	}

	/////////////////////// 物流 ///////////////////////////
	public static Map<String, List<Logistic>> logisticListMap = Collections.synchronizedMap(new HashMap<String, List<Logistic>>());

	public List<Logistic> getLogisticSearch(Map<String, Object> map) {
		return getObjectSearch(map, logisticListMap, new Met<Logistic>() {
			@Override
			public List<Logistic> getList(Map<String, Object> map) {
				return erpCommonMapper.getLogisticSearch(map);
			}
		});
	}

	/////////////////////// 门店 ///////////////////////////
	public static Map<String, List<Shop>> shopListMap = Collections.synchronizedMap(new HashMap<String, List<Shop>>());

	public List<Shop> getShopSearch(Map<String, Object> map) {
		return getObjectSearch(map, shopListMap, new Met<Shop>() {
			@Override
			public List<Shop> getList(Map<String, Object> map) {
				return erpCommonMapper.getShopSearch(map);
			}
		});
	}
	
	////////////////////// 人员信息 //////////////////////////////
	public static Map<String, List<Emp>> empListMap = Collections.synchronizedMap(new HashMap<String, List<Emp>>());
	
	public List<Emp> getEmpSearch(Map<String, Object> map){
		return getObjectSearch(map, empListMap, new Met<Emp>() {
			@Override
			public List<Emp> getList(Map<String, Object> map) {
				return erpCommonMapper.getEmpSearch(map);
			}
		});
	}


	//////////////////////// 物料类别 //////////////////////////
	public static Map<String, List<MatClass>> classListMap = Collections.synchronizedMap(new HashMap<String, List<MatClass>>());

	public List<MatClass> getMatClassSearch(Map<String, Object> map) {
		return getObjectSearch(map, classListMap, new Met<MatClass>() {
			@Override
			public List<MatClass> getList(Map<String, Object> map) {
				return erpCommonMapper.getMatClassSearch(map);
			}
		});
	}

	///////////////////////// 客户分类 //////////////////////////
	public static Map<String, List<CustClass>> custClassListMap = Collections.synchronizedMap(new HashMap<String, List<CustClass>>());

	public List<CustClass> getCustClassSearch(Map<String, Object> map) {
		return getObjectSearch(map, custClassListMap, new Met<CustClass>() {
			@Override
			public List<CustClass> getList(Map<String, Object> map) {
				return erpCommonMapper.getCustClassSearch(map);
			}
		});
	}
	
	/**
	 * Pricing lists keyed by class id; a PoJia message empties the whole map.
	 */
	public static Map<String, List<PoJia>> poJiaListMap = Collections.synchronizedMap(new HashMap<String, List<PoJia>>());
	
	// 根据定价表ID获取定价表列表
	public List<PoJia> getPoJiaByClassId(String classId){
		// A null class id returns null without a query, as decided in getObjectByKey.
		return getObjectByKey(classId, poJiaListMap, 
				(String key) -> { return erpCommonMapper.getPoJiaByClassId(key); }
		);
	}
	
	////////////////////////////////////// 门店权限 //////////////////////////////////	
	// 取得门店权限
	public static Map<String, List<String>> shopPermissionMap = Collections.synchronizedMap(new HashMap<String, List<String>>());
	
	/**
	 * userId is part of the getObjectSearch key, so permission lists are cached per user and
	 * filter combination.
	 */
	public List<String> shopPermission(Map<String, Object> map){
		return getObjectSearch(map, shopPermissionMap, new Met<String>() {
			@Override
			public List<String> getList(Map<String, Object> map) {
				return erpCommonMapper.shopPermission(map);
			}
		});
	}
	
	// 客户权限
	public static Map<String, List<String>> custPermissionMap = Collections.synchronizedMap(new HashMap<String, List<String>>());
	
	public List<String> custPermission(Map<String, Object> map){
		return getObjectSearch(map, custPermissionMap, new Met<String>() {
			@Override
			public List<String> getList(Map<String, Object> map) {
				return erpCommonMapper.custPermission(map);
			}
		});
	}
	
	// 仓库权限
	public static Map<String, List<String>> storePermissionMap = Collections.synchronizedMap(new HashMap<String, List<String>>());
	
	public List<String> storePermission(Map<String, Object> map){
		return getObjectSearch(map, storePermissionMap, new Met<String>() {
			@Override
			public List<String> getList(Map<String, Object> map) {
				return erpCommonMapper.storePermission(map);
			}
		});
	}
		
	////////////////////////////////// 部门人员客户查询 //////////////////////////////////	
	// 取得部门、人员对应的客户
	public static Map<String, List<String>> custDeptAndEmpMap = Collections.synchronizedMap(new HashMap<String, List<String>>());
	
	/**
	 * Cached by the sorted id lists; a Cust message empties this map.
	 */
	public List<String> custDeptAndEmp(List<String> empIds,List<String> deptIds){
		return getCustIds(empIds, deptIds, custDeptAndEmpMap, new Met<String>() {
			@Override
			public List<String> getList(Map<String, Object> map) {
				return erpCommonMapper.custDeptAndEmp(map);
			}
		});
	}
	
	
	////////////////////////////////////// 财务记账明细 //////////////////////////////////
	
	// 保存发货单财务记账
	public void saveDispatchOrderAccountDetails(String mainId,String storeId){
		// Dispatch orders are always recorded with the fixed label "发货单" and direction flag "0".
		erpCommonMapper.saveDispatchOrderAccountDetails(mainId, storeId,"发货单","0");
	}
	
	// 保存仓库单据财务记账明细表
	public void saveStoreOrderAccountDetails(String mainId,String storeId,String billType ,Integer inOuttype){
		// The in/out type is turned into text by concatenation, so a null becomes the text "null".
		erpCommonMapper.saveStoreOrderAccountDetails(mainId, storeId, billType, inOuttype+"");
	}
	
	// 保存采购入库单财务记账明细表
	public void savePuStoreOrderAccountDetails(String mainId,String storeId){
		// Purchase receipts are always recorded with the label "采购入库单" and flag "1".
		erpCommonMapper.savePuStoreOrderAccountDetails(mainId, storeId, "采购入库单","1");
	}
	
	////////////////////////////////////////////////// token ////////////////////////////////////////////////
	
	/**
	 * 更新门店token并通知删除门店缓存
	 * @param id
	 * @param shopToken
	 */
	public void updateShopToken(String id, String shopToken) {
		// The token is written before the Shop delete notice is sent, so any reload triggered by
		// that notice reads the updated row.
		erpCommonMapper.updateShopToken(id, shopToken);
		GetBean.getBean(CacheMainDel.class).sendDelete(Shop.delteCache(id));
	}
	
}
