/*
 * Keeps process-wide, lazily filled caches of ERP master data such as materials, customers, shops
 * and dictionary entries, each loaded from ErpCommonMapper on a miss. Most entity lookups go
 * through a private getX method. It builds one key with getKey and reads its map. On a miss it
 * queries the mapper and stores the result under every non-blank identifier through add.
 * deleteCache reads a JSON Cache notice from a JMS text message and evicts entries by type, using
 * deleteKey to remove the same key forms add wrote. A few static helpers also pass write calls
 * straight through to the mapper.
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
import cc.mirifen.erp.domain.common.entity.Shop;
import cc.mirifen.erp.domain.common.entity.ShopLogistic;
import cc.mirifen.erp.domain.common.entity.Store;
import cc.mirifen.erp.domain.common.entity.Suit;
import cc.mirifen.erp.domain.common.entity.Supplier;
import cc.mirifen.erp.util.MyCopy;
import cc.mirifen.erp.util.GetBean;

import com.alibaba.fastjson.JSONObject;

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
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

@Service
@DependsOn("getBean")
public class CacheDo {
	
	private Logger log = LoggerFactory.getLogger("ErpCache");
	
	/**
	 * Prefixes that tell which identifier a key holds, so an id and a code with the same text get
	 * different keys, e.g. "id42" versus "code42"; getKey, add and deleteKey all build keys from
	 * them.
	 */
	public static String id_="id";
	public static String code_="code";
	public static String name_="name";
	public static String outCode_="outCode";
	
	/**
	 * Resolved once during static initialization and shared by every static method below; nothing
	 * reassigns them.
	 */
	private static ErpCommonMapper erpCommonMapper =GetBean.getBean(ErpCommonMapper.class);
	private static CacheMainDel cacheMainDel = GetBean.getBean(CacheMainDel.class);
	
	//商品
	public static Map<String,Mat> matMap = Collections.synchronizedMap(new HashMap<String,Mat>());
	/**
	 * Only the first non-blank of id, code, name, outCode picks the key, so a call by code hits
	 * entries stored by any earlier lookup of the same material, whichever identifier that lookup
	 * used.
	 */
	private static Mat getMat(String id,String  code,String  name,String  outCode){
		Mat obj=null;
		String key=getKey(id, code, name, outCode, null);
		// A hit returns the cached instance itself, not a copy, so a caller that changes it
		// changes what later callers see.
		if(matMap.containsKey(key)) obj=matMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name) || StringUtils.isNotBlank(outCode)){
			// Reached only when at least one identifier is non-blank; with all four blank the
			// method returns null without a query.
			obj=erpCommonMapper.getMat(id, code, name, outCode);
			// Stores the one object under up to four keys, with cbarcode in the outCode slot, e.g.
			// cguid "m1", code "A01", name "Apple", cbarcode "690" gives "idm1", "codeA01",
			// "nameApple" and "outCode690".
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),obj.getCbarcode(),matMap,obj,null);
		}
		return obj;
	}
	public static Mat getMatById(String id){
		return getMat(id, null, null, null);
	}
	public static Mat getMatByCode(String code){
		return getMat(null, code, null, null);
	}
	public static Mat getMatByName(String name){
		return getMat(null, null, name, null);
	}
	/**
	 * The barcode travels in the outCode position, so its key is "outCode" plus the barcode.
	 */
	public static Mat getMatByCbarcode(String cbarcode){
		return getMat(null, null, null, cbarcode);
	}
	
	//套装商品
	public static Map<String,Suit> suitMap = Collections.synchronizedMap(new HashMap<String,Suit>());
	/**
	 * shopId becomes a "|shopId" suffix on code, name and outCode keys but never on the id key, so
	 * the same code can be cached separately per shop, e.g. "codeS1|shop7".
	 */
	private static Suit getSuit(String id,String  code,String  name,String  outCode,String shopId){
		Suit obj=null;
		String key=getKey(id, code, name, outCode, shopId);
		if(suitMap.containsKey(key)) obj=suitMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name) || StringUtils.isNotBlank(outCode)){
			obj=erpCommonMapper.getSuit(id, code, name, outCode,shopId);
			if(obj!=null) {
					// The component list is loaded before the suit enters the map, so every cached
					// suit already carries its list.
					obj.setList(erpCommonMapper.getSuitMat(obj.getCguid()));
					add(obj.getCguid(),obj.getCode(),obj.getName(),obj.getOutCode(),suitMap,obj,shopId);
			}
		}
		return obj;
	}
	public static Suit getSuitById(String id){
		// By-id lookups pass no shop, so a suit first loaded this way is stored under code, name
		// and outCode keys with no shop suffix.
		return getSuit(id, null, null, null,null);
	}
	public static Suit getSuitByCode(String code,String shopId){
		return getSuit(null, code, null, null,shopId);
	}
	public static Suit getSuitByName(String name,String shopId){
		return getSuit(null, null, name, null,shopId);
	}
	public static Suit getSuitByOutCode(String outCode,String shopId){
		return getSuit(null, null, null, outCode,shopId);
	}
	
	//客商
	public static Map<String,Cust> custMap = Collections.synchronizedMap(new HashMap<String,Cust>());
	/**
	 * Same lookup pattern as getMat over three identifiers; customers get no outCode key.
	 */
	private static Cust getCust(String id,String  code,String  name){
		Cust obj=null;
		String key=getKey(id, code, name, null, null);
		if(custMap.containsKey(key)) obj=custMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)){
			obj=erpCommonMapper.getCust(id, code, name);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),null,custMap,obj,null);
		}
		return obj;
	}
	public static Cust getCustById(String id){
		return getCust(id, null, null);
	}
	public static Cust getCustByCode(String code){
		return getCust(null, code, null);
	}
	public static Cust getCustByName(String name){
		return getCust(null, null, name);
	}
	
	//仓库
	public static Map<String,Store> storeMap = Collections.synchronizedMap(new HashMap<String,Store>());
	private static Store getStore(String id,String  code,String  name){
		Store obj=null;
		String key=getKey(id, code, name, null, null);
		if(storeMap.containsKey(key)) obj=storeMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)){
			obj=erpCommonMapper.getStore(id, code, name);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),null,storeMap,obj,null);
		}
		return obj;
	}
	public static Store getStoreById(String id){
		return getStore(id, null, null);
	}
	public static Store getStoreByCode(String code){
		return getStore(null, code, null);
	}
	public static Store getStoreByName(String name){
		return getStore(null, null, name);
	}
	
	//工厂
	public static Map<String,Factory> factoryMap = Collections.synchronizedMap(new HashMap<String,Factory>());
	private static Factory getFactory(String id,String  code,String  name){
		Factory obj=null;
		String key=getKey(id, code, name, null, null);
		if(factoryMap.containsKey(key)) obj=factoryMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)){
			obj=erpCommonMapper.getFactory(id, code, name);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),null,factoryMap,obj,null);
		}
		return obj;
	}
	public static Factory getFactoryById(String id){
		return getFactory(id, null, null);
	}
	public static Factory getFactoryByCode(String code){
		return getFactory(null, code, null);
	}
	public static Factory getFactoryByName(String name){
		return getFactory(null, null, name);
	}
	
	//部门
	public static Map<String,Dept> deptMap = Collections.synchronizedMap(new HashMap<String,Dept>());
	private static Dept getDept(String id,String  code,String  name){
		Dept obj=null;
		String key=getKey(id, code, name, null, null);
		if(deptMap.containsKey(key)) obj=deptMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)){
			obj=erpCommonMapper.getDept(id, code, name);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),null,deptMap,obj,null);
		}
		return obj;
	}
	public static Dept getDeptById(String id){
		return getDept(id, null, null);
	}
	public static Dept getDeptByCode(String code){
		return getDept(null, code, null);
	}
	public static Dept getDeptByName(String name){
		return getDept(null, null, name);
	}
	
	//物流
	public static Map<String,Logistic> logisticMap = Collections.synchronizedMap(new HashMap<String,Logistic>());
	/**
	 * Logistic entries also get an outCode key from the entity's own outCode, so lookups by any of
	 * the four identifiers share one cached object.
	 */
	private static Logistic getLogistic(String id,String  code,String  name,String  outCode){
		Logistic obj=null;
		String key=getKey(id, code, name, outCode, null);
		if(logisticMap.containsKey(key)) obj=logisticMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name) || StringUtils.isNotBlank(outCode)){
			obj=erpCommonMapper.getLogistic(id, code, name, outCode);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),obj.getOutCode(),logisticMap,obj,null);
		}
		return obj;
	}
	public static Logistic getLogisticById(String id){
		return getLogistic(id, null, null, null);
	}
	public static Logistic getLogisticByCode(String code){
		return getLogistic(null, code, null, null);
	}
	public static Logistic getLogisticByName(String name){
		return getLogistic(null, null, name, null);
	}
	public static Logistic getLogisticByOutCode(String outCode){
		return getLogistic(null, null, null, outCode);
	}
	
	//商品分类
	public static Map<String,MatClass> classMap = Collections.synchronizedMap(new HashMap<String,MatClass>());
	private static MatClass getMatClass(String id,String  code,String  name){
		MatClass obj=null;
		String key=getKey(id, code, name, null, null);
		if(classMap.containsKey(key)) obj=classMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)){
			obj=erpCommonMapper.getMatClass(id, code, name);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),null,classMap,obj,null);
		}
		return obj;
	}
	public static MatClass getMatClassById(String id){
		return getMatClass(id, null, null);
	}
	public static MatClass getMatClassByCode(String code){
		return getMatClass(null, code, null);
	}
	public static MatClass getMatClassByName(String name){
		return getMatClass(null, null, name);
	}
	
	//客商分类
	public static Map<String,CustClass> custClassMap = Collections.synchronizedMap(new HashMap<String,CustClass>());
	private static CustClass getCustClass(String id,String  code,String  name){
		CustClass obj=null;
		String key=getKey(id, code, name, null, null);
		if(custClassMap.containsKey(key)) obj=custClassMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)){
			obj=erpCommonMapper.getCustClass(id, code, name);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),null,custClassMap,obj,null);
		}
		return obj;
	}
	public static CustClass getgetCustClassById(String id){
		return getCustClass(id, null, null);
	}
	public static CustClass getgetCustClassByCode(String code){
		return getCustClass(null, code, null);
	}
	public static CustClass getgetCustClassByName(String name){
		return getCustClass(null, null, name);
	}
	
	//供应商
	public static Map<String,Supplier> supplierMap = Collections.synchronizedMap(new HashMap<String,Supplier>());
	private static Supplier getSupplier(String id,String  code,String  name){
		Supplier obj=null;
		String key=getKey(id, code, name, null, null);
		if(supplierMap.containsKey(key)) obj=supplierMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)){
			obj=erpCommonMapper.getSupplier(id, code, name);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),null,supplierMap,obj,null);
		}
		return obj;
	}
	public static Supplier getSupplierById(String id){
		return getSupplier(id, null, null);
	}
	public static Supplier getSupplierByCode(String code){
		return getSupplier(null, code, null);
	}
	public static Supplier getSupplierByName(String name){
		return getSupplier(null, null, name);
	}
	
	//店铺
	public static Map<String,Shop> shopMap = Collections.synchronizedMap(new HashMap<String,Shop>());
	/**
	 * Shops are cached under id, code, name and outCode; deleteCache removes all four forms when a
	 * "Shop" notice arrives.
	 */
	private static Shop getShop(String id,String  code,String  name,String  outCode){
		Shop obj=null;
		String key=getKey(id, code, name, outCode, null);
		if(shopMap.containsKey(key)) obj=shopMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name) || StringUtils.isNotBlank(outCode)){
			obj=erpCommonMapper.getShop(id, code, name, outCode);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),obj.getOutCode(),shopMap,obj,null);
		}
		return obj;
	}
	public static Shop getShopById(String id){
		return getShop(id, null, null, null);
	}
	public static Shop getShopByCode(String code){
		return getShop(null, code, null, null);
	}
	public static Shop getShopByName(String name){
		return getShop(null, null, name, null);
	}
	public static Shop getShopByOutCode(String outCode){
		return getShop(null, null, null, outCode);
	}
	
	//业务员
	public static Map<String,Emp> empMap = Collections.synchronizedMap(new HashMap<String,Emp>());
	private static Emp getEmp(String id,String  code,String  name){
		Emp obj=null;
		String key=getKey(id, code, name, null, null);
		if(empMap.containsKey(key)) obj=empMap.get(key);
		else if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)){
			obj=erpCommonMapper.getEmp(id, code, name);
			if(obj!=null) add(obj.getCguid(),obj.getCode(),obj.getName(),null,empMap,obj,null);
		}
		return obj;
	}
	public static Emp getEmpById(String id){
		return getEmp(id, null, null);
	}
	public static Emp getEmpByCode(String code){
		return getEmp(null, code, null);
	}
	public static Emp getEmpByName(String name){
		return getEmp(null, null, name);
	}
	
	//新鲜度
	public static Map<String,Freshness> freshnessMap = Collections.synchronizedMap(new HashMap<String,Freshness>());
	/**
	 * The key is customerId|storeId|shelfLifeClass, for example "c1|s1|A". An unknown material or
	 * a blank shelf-life class returns null before the cache is checked. Callers get a copy, so
	 * their changes never reach the cache.
	 */
	public static Freshness getFreshness(String customerId,String storeId,String matId){
		// getMatById may itself query the mapper and fill matMap, so a freshness lookup can warm
		// the material cache as a side effect.
		String shelfLifeClass=Optional.ofNullable(getMatById(matId)).map(Mat::getShelfLifeClass).orElse(null);
		if(StringUtils.isBlank(shelfLifeClass)) return null;
		String key=customerId+"|"+storeId+"|"+shelfLifeClass;
		// The key is built even when customerId or storeId is blank, e.g. "null|s1|A"; such a key
		// is never written below, so it always misses.
		if(freshnessMap.get(key)!=null) return MyCopy.copy(freshnessMap.get(key));
		// The mapper is queried only when all three key parts are non-blank.
		if(StringUtils.isNotBlank(customerId) && StringUtils.isNotBlank(storeId) && StringUtils.isNotBlank(shelfLifeClass)){
			Freshness find=erpCommonMapper.getFreshness(customerId,storeId,shelfLifeClass);
			if(null!=find) {
				freshnessMap.put(key, find);
				return MyCopy.copy(find);
			}
		}
		return null;
	}
	
	//字典缓存
	public static Map<String,Dict> dictMap = Collections.synchronizedMap(new HashMap<String,Dict>());
	/**
	 * The dictionary key is parentCode followed by the getKey result, e.g. parent "P" and code "X"
	 * give "PcodeX". Unlike add, only the key used for this lookup is stored, so the same entry
	 * looked up by id and by code is cached twice.
	 */
	private static Dict getDict(String parentCode,String id,String  code,String name){
		String key=parentCode+getKey(id, code, name, null, null);
		// Hits and fresh loads both return copies, so callers cannot alter the cached entry.
		if(dictMap.get(key)!=null) return MyCopy.copy(dictMap.get(key));
		if(StringUtils.isNotBlank(id) || StringUtils.isNotBlank(code) || StringUtils.isNotBlank(name)){
			Dict find=erpCommonMapper.getDict(parentCode, id, code, name);
			if(null!=find) {
				dictMap.put(key, find);
				return MyCopy.copy(find);
			}
		}
		return null;
	}
	public static Dict getDictById(String parentCode,String id){
		return getDict(parentCode,id, null, null);
	}
	public static Dict getDictByCode(String parentCode,String code){
		return getDict(parentCode, null, code, null);
	}
	public static Dict getDictByName(String parentCode,String name){
		return getDict(parentCode, null, null, name);
	}
	
	//发货人缓存
	public static Map<String,ShopLogistic> shopLogisticMap = Collections.synchronizedMap(new HashMap<String,ShopLogistic>());
	/**
	 * An instance method, unlike most here, so callers need the Spring bean; the map it uses is
	 * static and shared by all instances.
	 */
	public ShopLogistic getShopLogistic(String shopId,String logisticId){
		String key=shopId+"|"+logisticId;
		// A blank shopId or logisticId still builds a key such as "s1|null", which is never stored
		// because the query below is skipped.
		if(shopLogisticMap.get(key)!=null) return MyCopy.copy(shopLogisticMap.get(key));
		if(StringUtils.isNotBlank(shopId) && StringUtils.isNotBlank(logisticId)){
			ShopLogistic find=erpCommonMapper.getShopLogistic(shopId, logisticId);
			if(null!=find) {
				shopLogisticMap.put(key, find);
				return MyCopy.copy(find);
			}
		}
		return null;
	}
	
	//常用打托信息
	public static Map<String,Packing> packingNumMap = Collections.synchronizedMap(new HashMap<String,Packing>()); 
	/**
	 * The map receives a copy and the caller gets the mapper's object on a load, while each later
	 * hit returns a fresh copy, so the cached entry stays separate from every caller.
	 */
	public static Packing getPacking(String custId,String matId){
		String key=custId+"|"+matId;
		if(packingNumMap.get(key)!=null) return MyCopy.copy(packingNumMap.get(key));
		if(StringUtils.isNotBlank(custId) && StringUtils.isNotBlank(matId)){
			Packing find=erpCommonMapper.getPacking(custId, matId);
			if(null!=find) {
				packingNumMap.put(key, MyCopy.copy(find));
				return find;
			}
		}
		return null;
	}
	
	/**
	 * Empties every cache map, including the WMS flag maps and anchorMap declared further down;
	 * deleteCache calls it for a notice of type "all".
	 */
	private static void clear() {
		matMap.clear();
		
		//客商
		custMap.clear();
		
		//客商分类
		custClassMap.clear();
		
		//仓库
		storeMap.clear();
		
		//工厂
		factoryMap.clear();
		
		//供应商
		supplierMap.clear();
		
		//部门
		deptMap.clear();
		
		//商品分类
		classMap.clear();
		
		//物流
		logisticMap.clear();
		
		//店铺             
		shopMap.clear();
		
		//业务员
		empMap.clear();
		
		//常用打托数
		packingNumMap.clear();
		
		//新鲜度
		freshnessMap.clear();
		
		//字典
		dictMap.clear();
		
		//发货信息
		shopLogisticMap.clear();
	
		//wms配置判断
		daysToHoursMap.clear(); 
		dateTimeToDateMap.clear();
		
		//套装商品
		suitMap.clear();
		
		//销售平台
		anchorMap.clear();
		
	}
	
	//店铺销售平台
	static Map<String,List<String>> anchorMap = Collections.synchronizedMap(new HashMap<String,List<String>>()); 
	/**
	 * A null or empty result is not stored, so a platform with no anchors is re-queried on each
	 * call. A hit returns the cached list itself.
	 */
	public static List<String> getAnchorIds(String plateFrom){
		if(anchorMap.containsKey(plateFrom)) return anchorMap.get(plateFrom);
		if(StringUtils.isNotBlank(plateFrom)){
			List<String> anchorIds = erpCommonMapper.getAnchorIds(plateFrom);
			if(null!=anchorIds && !anchorIds.isEmpty()) {
				anchorMap.put(plateFrom, anchorIds);
				return anchorIds;
			}
		}
		return null;
	}
	
	//wms配置判断
	static Map<String,Boolean> daysToHoursMap = Collections.synchronizedMap(new HashMap<String,Boolean>()); 
	/**
	 * Both outcomes are stored, so a code whose query returned blank answers false from the map
	 * until a clear. A code counts as true when the mapper returns any non-blank string.
	 */
	public static boolean daysToHours(String cargo_master_code){
		if(daysToHoursMap.containsKey(cargo_master_code)) return daysToHoursMap.get(cargo_master_code);
		String find=erpCommonMapper.wmsDaysToHours(cargo_master_code);
		if(StringUtils.isNotBlank(find)){
			daysToHoursMap.put(cargo_master_code,true);
			return true;
		}
		daysToHoursMap.put(cargo_master_code, false);
		return false;
	}
	static Map<String,Boolean> dateTimeToDateMap = Collections.synchronizedMap(new HashMap<String,Boolean>()); 
	/**
	 * Same caching rule as daysToHours, but an instance method, so it needs the bean rather than a
	 * static call.
	 */
	public boolean dateTimeToDate(String cargo_master_code){
		if(dateTimeToDateMap.containsKey(cargo_master_code)) return dateTimeToDateMap.get(cargo_master_code);
		String find=erpCommonMapper.wmsdateTimeToDate(cargo_master_code);
		if(StringUtils.isNotBlank(find)){
			dateTimeToDateMap.put(cargo_master_code,true);
			return true;
		}
		dateTimeToDateMap.put(cargo_master_code, false);
		return false;
	}
	
	//高速缓存删除
	public static void deleteCache(TextMessage message) throws JMSException{
		// Any failure to read or parse the message text ends the method quietly with nothing
		// evicted.
		Cache cache=null;
		try {
			cache=JSONObject.parseObject(message.getText(), Cache.class);
		} catch (Exception e) {
			return;
		}
		// Every type except "all" needs a non-blank key; a missing type or key drops the notice.
		if(null==cache || StringUtils.isBlank(cache.getType()) || (StringUtils.isBlank(cache.getKey()) && !cache.getType().equals("all"))) return;
		if(cache.getType().equals("Cust")){
			// The entity is fetched first so all its identifiers are known; a cache hit yields the
			// cached object, whose code and name are the ones keyed, and a miss loads it from the
			// mapper and adds it just before it is removed.
			Cust obj=CacheDo.getCustById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, custMap,null);
			// Besides the customer's own keys, all packing and freshness entries are dropped,
			// since those maps are keyed by customer id and cannot be trimmed to one customer.
			packingNumMap.clear();
			freshnessMap.clear();
		}else if(cache.getType().equals("CustClass")){
			// A class change clears both whole maps instead of single keys.
			custClassMap.clear();
			custMap.clear();
		}else if(cache.getType().equals("Dept")){
			Dept obj=CacheDo.getDeptById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, deptMap,null);
		}else if(cache.getType().equals("Factory")){
			Factory obj=CacheDo.getFactoryById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, factoryMap,null);
		}else if(cache.getType().equals("Logistic")){
			Logistic obj=CacheDo.getLogisticById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), obj.getOutCode(), logisticMap,null);
			// All sender entries are dropped because their keys include the logistic id.
			shopLogisticMap.clear();
		}else if(cache.getType().equals("Mat")){
			Mat obj=CacheDo.getMatById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), obj.getCbarcode(), matMap,null);
		}else if(cache.getType().equals("MatClass")){
			MatClass obj=CacheDo.getMatClassById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, classMap,null);
		}else if(cache.getType().equals("Shop")){
			Shop obj=CacheDo.getShopById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), obj.getOutCode(), shopMap,null);
			// Platform anchor lists are dropped whole whenever any shop changes.
			anchorMap.clear();
		}else if(cache.getType().equals("Store")){
			Store obj=CacheDo.getStoreById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, storeMap,null);
		}else if(cache.getType().equals("Emp")){
			Emp obj=CacheDo.getEmpById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, empMap,null);
		}else if(cache.getType().equals("Suit")){
			Suit obj=CacheDo.getSuitById(cache.getKey());
			// The suit's own shop id is used as the suffix so that the code, name and outCode
			// keys match those written by shop-scoped lookups.
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), obj.getOutCode(), suitMap,obj.getShopId());
		}else if(cache.getType().equals("Supplier")){
			Supplier obj=CacheDo.getSupplierById(cache.getKey());
			if(null!=obj) deleteKey(obj.getCguid(), obj.getCode(), obj.getName(), null, supplierMap,null);
		}else if(cache.getType().equals("Dict")){
			// Dictionary keys depend on parentCode and the lookup identifier, so the whole map is
			// cleared.
			dictMap.clear();
		}else if(cache.getType().equals("all")){
			// Any type that matches none of these branches leaves every cache as it was.
			clear();
		}
	}
	
	/**
	 * id wins over code, code over name, name over outCode, and only non-id keys take the "|other"
	 * suffix. E.g. (null, "A01", "Apple", null, "s9") gives "codeA01|s9". With all four blank,
	 * none of the prefixes is applied.
	 */
	private static String getKey(String id,String code,String name,String outCode,String  other){
		String key="";
		if(StringUtils.isNotBlank(id)) key=id_+id;
		else if(StringUtils.isNotBlank(code)) key=code_+code+(other==null?"":"|"+other);
		else if(StringUtils.isNotBlank(name)) key=name_+name+(other==null?"":"|"+other);
		else if(StringUtils.isNotBlank(outCode)) key=outCode_+outCode+(other==null?"":"|"+other);
		return key;
	}
	
	/**
	 * Removes every key form add would have written for the same values and suffix, so a passed
	 * suffix must match the one used when the entry was added.
	 */
	private static <T> void deleteKey(String id,String code,String name,String outCode,Map<String,T> mapL,String other){
		if(StringUtils.isNotBlank(id)) mapL.remove(id_+id);
		if(StringUtils.isNotBlank(code)) mapL.remove(code_+code+(other==null?"":"|"+other));
		if(StringUtils.isNotBlank(name)) mapL.remove(name_+name+(other==null?"":"|"+other));
		if(StringUtils.isNotBlank(outCode)) mapL.remove(outCode_+outCode+(other==null?"":"|"+other));
	}
	
	/**
	 * Writes one entry per non-blank identifier, all pointing at the same object t; a later add
	 * with an overlapping identifier overwrites just that key.
	 */
	private static <T> void add(String id,String code,String name,String outCode,Map<String,T> mapL,T t,String other){
		if(StringUtils.isNotBlank(id)) mapL.put(id_+id, t);
		if(StringUtils.isNotBlank(code)) mapL.put(code_+code+(other==null?"":"|"+other), t);
		if(StringUtils.isNotBlank(name)) mapL.put(name_+name+(other==null?"":"|"+other), t);
		if(StringUtils.isNotBlank(outCode)) mapL.put(outCode_+outCode+(other==null?"":"|"+other), t);
	}
	
	/**
	 * 添加到商品出入库表
	 * @param mainId
	 * @param storeId
	 */
	public static void saveDispatchOrderAccountDetails(String mainId,String storeId){
		// Always records the bill type "发货单" with in/out type "0".
		erpCommonMapper.saveDispatchOrderAccountDetails(mainId,storeId,"发货单","0");
	}
	
	/**
	 * 添加到商品出入库表
	 * @param mainId
	 * @param storeId
	 * @param billType
	 * @param inOuttype
	 */
	public static void saveStoreOrderAccountDetails(String mainId,String storeId,String billType,Integer inOuttype){
		// The Integer is turned to text by concatenation, so 1 becomes "1" and null becomes
		// "null".
		erpCommonMapper.saveStoreOrderAccountDetails(mainId,storeId,billType,inOuttype+"");
	}
	
	/**
	 * 添加到进存明细表
	 * @param mainId 单据ID
	 * @param storeId 仓库ID
	 */
	public static void savePuStoreOrderAccountDetails(String mainId,String storeId){
		// Always records the bill type "采购入库单" with in/out type "1", the opposite value to the
		// dispatch call above.
		erpCommonMapper.savePuStoreOrderAccountDetails(mainId,storeId,"采购入库单","1");
	}
	
	//修改授权token
	public static void updateShopToken(String id,String shopToken){
		// The token is written first and the delete notice for this shop is sent afterwards, so
		// the notice follows the stored change.
		erpCommonMapper.updateShopToken(id, shopToken);
		cacheMainDel.sendDelete(Shop.delteCache(id));
	}
}
