package cc.mirifen.erp.dao.common;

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
import cc.mirifen.erp.domain.common.entity.SuitMat;
import cc.mirifen.erp.domain.common.entity.Supplier;
import cc.mirifen.erp.domain.common.entity.U8Store;
import cc.mirifen.framework.core.baseclass.BaseDao;
import cc.mirifen.framework.core.database.annotation.WriteDataSource;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The one mapper of the older cache classes (ErpCommonDoMain, CacheDo): every master-data lookup,
 * search, permission list and ledger write they make goes through here.
 * <p>
 * Single-row lookups ("get" + entity) take id, code, name (and outCode where the entity has one);
 * the callers fill exactly one of them and pass null for the rest. Each returns null on no row and
 * throws when several rows match.
 * <p>
 * The search and permission methods take the caller's Map without @Param, so the SQL reads its
 * entries by key directly (#{search}, #{parentCode}, #{userId}, #{ids}; custDeptAndEmp: #{empIds},
 * #{deptIds} as lists). Any key may be absent, and the map itself may be null.
 */
@Mapper
public interface ErpCommonMapper extends BaseDao<String, String> {

	/////////////////////////////// single rows ///////////////////////////////

	/**
	 * The fourth slot is the barcode (getMatByCbarcode fills it); it binds as "cbarcode", as in
	 * ErpMatMapper.getObj.
	 */
	@WriteDataSource
	Mat getMat(@Param("id") String id, @Param("code") String code, @Param("name") String name, @Param("cbarcode") String cbarcode);

	/**
	 * shopId narrows the code, name and outCode lookups to one shop; null means any shop.
	 */
	@WriteDataSource
	Suit getSuit(@Param("id") String id, @Param("code") String code, @Param("name") String name, @Param("outCode") String outCode, @Param("shopId") String shopId);

	/**
	 * The component lines of one suit (its cguid); an empty list when it has none.
	 */
	@WriteDataSource
	List<SuitMat> getSuitMat(@Param("suitId") String suitId);

	@WriteDataSource
	Cust getCust(@Param("id") String id, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	Store getStore(@Param("id") String id, @Param("code") String code, @Param("name") String name);

	/**
	 * Both keys are used as given (the caller does no blank check).
	 */
	@WriteDataSource
	U8Store getU8Store(@Param("id") String id, @Param("financeSouceSeq") String financeSouceSeq);

	@WriteDataSource
	Factory getFactory(@Param("id") String id, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	Dept getDept(@Param("id") String id, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	Logistic getLogistic(@Param("id") String id, @Param("code") String code, @Param("name") String name, @Param("outCode") String outCode);

	@WriteDataSource
	MatClass getMatClass(@Param("id") String id, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	CustClass getCustClass(@Param("id") String id, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	Supplier getSupplier(@Param("id") String id, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	Shop getShop(@Param("id") String id, @Param("code") String code, @Param("name") String name, @Param("outCode") String outCode);

	@WriteDataSource
	Emp getEmp(@Param("id") String id, @Param("code") String code, @Param("name") String name);

	/**
	 * All three keys are set by the callers (customer, store, the material's shelf-life class).
	 */
	@WriteDataSource
	Freshness getFreshness(@Param("customerId") String customerId, @Param("storeId") String storeId, @Param("shelfLifeClass") String shelfLifeClass);

	/**
	 * parentCode comes first, as in ErpDictMapper.getObj.
	 */
	@WriteDataSource
	Dict getDict(@Param("parentCode") String parentCode, @Param("id") String id, @Param("code") String code, @Param("name") String name);

	@WriteDataSource
	ShopLogistic getShopLogistic(@Param("shopId") String shopId, @Param("logisticId") String logisticId);

	@WriteDataSource
	Packing getPacking(@Param("custId") String custId, @Param("matId") String matId);

	/**
	 * The pricing rows of one pricing table (classId); an empty list when there are none.
	 */
	@WriteDataSource
	List<PoJia> getPoJiaByClassId(@Param("classId") String classId);

	/**
	 * The anchor ids of one sales platform.
	 */
	@WriteDataSource
	List<String> getAnchorIds(@Param("plateFrom") String plateFrom);

	/**
	 * Any non-blank value means the cargo owner wants days turned into hours; null on no row.
	 */
	@WriteDataSource
	String wmsDaysToHours(@Param("cargo_master_code") String cargo_master_code);

	/**
	 * Any non-blank value means the cargo owner wants datetimes cut to dates; null on no row.
	 */
	@WriteDataSource
	String wmsdateTimeToDate(@Param("cargo_master_code") String cargo_master_code);

	/////////////////////////////// searches (map: search, parentCode, userId, ids) ///////////////////////////////

	@WriteDataSource
	List<Mat> getMatSearch(Map<String, Object> map);

	@WriteDataSource
	List<Suit> getSuitSearch(Map<String, Object> map);

	@WriteDataSource
	List<Cust> getCustSearch(Map<String, Object> map);

	@WriteDataSource
	List<Store> getStoreSearch(Map<String, Object> map);

	@WriteDataSource
	List<Dept> getDeptSearch(Map<String, Object> map);

	@WriteDataSource
	List<Factory> getFactorySearch(Map<String, Object> map);

	@WriteDataSource
	List<Supplier> getSupplierSearch(Map<String, Object> map);

	@WriteDataSource
	List<Logistic> getLogisticSearch(Map<String, Object> map);

	@WriteDataSource
	List<Shop> getShopSearch(Map<String, Object> map);

	@WriteDataSource
	List<Emp> getEmpSearch(Map<String, Object> map);

	@WriteDataSource
	List<MatClass> getMatClassSearch(Map<String, Object> map);

	@WriteDataSource
	List<CustClass> getCustClassSearch(Map<String, Object> map);

	@WriteDataSource
	List<Dict> getDictSearch(Map<String, Object> map);

	/////////////////////////////// permissions: lists of ids ///////////////////////////////

	/**
	 * Ids of the shops the user (map "userId") may see.
	 */
	@WriteDataSource
	List<String> shopPermission(Map<String, Object> map);

	/**
	 * Ids of the customers the user (map "userId") may see.
	 */
	@WriteDataSource
	List<String> custPermission(Map<String, Object> map);

	/**
	 * Ids of the stores the user (map "userId") may see.
	 */
	@WriteDataSource
	List<String> storePermission(Map<String, Object> map);

	/**
	 * Ids of the customers served by the employees (map "empIds", List&lt;String&gt;) or the
	 * departments (map "deptIds", List&lt;String&gt;); either list may be null or empty.
	 */
	@WriteDataSource
	List<String> custDeptAndEmp(Map<String, Object> map);

	/////////////////////////////// ledger (same contract as ErpOperationDataMapper) ///////////////////////////////

	/**
	 * Writes the lines of one order (mainId) into the ledger. inOuttype: "0" out, "1" in.
	 */
	@WriteDataSource
	void saveDispatchOrderAccountDetails(@Param("mainId") String mainId, @Param("storeId") String storeId,
										 @Param("billType") String billType, @Param("inOuttype") String inOuttype);

	@WriteDataSource
	void saveStoreOrderAccountDetails(@Param("mainId") String mainId, @Param("storeId") String storeId,
									  @Param("billType") String billType, @Param("inOuttype") String inOuttype);

	@WriteDataSource
	void savePuStoreOrderAccountDetails(@Param("mainId") String mainId, @Param("storeId") String storeId,
										@Param("billType") String billType, @Param("inOuttype") String inOuttype);

	@WriteDataSource
	void updateShopToken(@Param("id") String id, @Param("shopToken") String shopToken);
}
