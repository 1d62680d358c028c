-- erp-common schema (MariaDB/MySQL). Loaded at start by spring.sql.init.

-- cron jobs kept in the database (ManagedScheduledTasks)
CREATE TABLE IF NOT EXISTS schedule_job (
  cguid VARCHAR(64) PRIMARY KEY,
  expression VARCHAR(64) NOT NULL,
  next_time DATETIME NULL,
  before_time DATETIME NULL,
  version INT NOT NULL DEFAULT 0,
  status INT NOT NULL DEFAULT 0
);

-- master data: lookups and caches of ErpMain's *Do classes, ErpCommonDoMain and CacheDo
CREATE TABLE IF NOT EXISTS mat (
  cguid VARCHAR(64) PRIMARY KEY,
  code VARCHAR(64) NULL,
  name VARCHAR(64) NULL,
  cbarcode VARCHAR(64) NULL,
  cclassid VARCHAR(64) NULL,
  pro_class_id VARCHAR(64) NULL,
  iservice INT NULL,
  shelf_life_class VARCHAR(64) NULL,
  isaleprice DECIMAL(18,4) NULL,
  iguarantee INT NULL,
  mat_cproperty VARCHAR(64) NULL,
  planning_type VARCHAR(64) NULL,
  itaxrate DECIMAL(18,4) NULL,
  unit_id VARCHAR(64) NULL,
  cashflow_account_id VARCHAR(64) NULL,
  maxlong_salecycle INT NULL,
  cstatus VARCHAR(64) NULL,
  iexpirydays DECIMAL(18,4) NULL,
  if_more_batch VARCHAR(64) NULL
);

-- dept_id / emp_id: the department and salesman serving the customer; main_cust_id: the main
-- customer of its group (null when in no group)
CREATE TABLE IF NOT EXISTS cust (
  cguid VARCHAR(64) PRIMARY KEY,
  code VARCHAR(64) NULL,
  name VARCHAR(64) NULL,
  cust_class_id VARCHAR(64) NULL,
  dept_id VARCHAR(64) NULL,
  emp_id VARCHAR(64) NULL,
  main_cust_id VARCHAR(64) NULL
);

CREATE TABLE IF NOT EXISTS cust_class (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL);
CREATE TABLE IF NOT EXISTS store (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL);
CREATE TABLE IF NOT EXISTS dept (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL);
CREATE TABLE IF NOT EXISTS emp (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL);
CREATE TABLE IF NOT EXISTS factory (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL);
CREATE TABLE IF NOT EXISTS mat_class (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL);
CREATE TABLE IF NOT EXISTS supplier (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL);

-- dictionary entries, grouped under their parent's code
CREATE TABLE IF NOT EXISTS dict (
  cguid VARCHAR(64) PRIMARY KEY,
  parent_code VARCHAR(64) NULL,
  code VARCHAR(64) NULL,
  name VARCHAR(64) NULL
);

CREATE TABLE IF NOT EXISTS shop (
  cguid VARCHAR(64) PRIMARY KEY,
  code VARCHAR(64) NULL,
  out_code VARCHAR(64) NULL,
  name VARCHAR(64) NULL,
  if_po_jia INT NULL,
  shop_config VARCHAR(1000) NULL,
  platform_name VARCHAR(64) NULL,
  last_update_time DATETIME NULL,
  department_id VARCHAR(64) NULL,
  shop_key VARCHAR(255) NULL,
  shop_secret VARCHAR(255) NULL,
  shop_token VARCHAR(1000) NULL,
  customer_id VARCHAR(64) NULL,
  card_customer_id VARCHAR(64) NULL,
  deposit_customer_id VARCHAR(64) NULL,
  duration INT NULL,
  cust_oneself_anchor_id VARCHAR(64) NULL,
  deposit_cust_oneself_anchor_id VARCHAR(64) NULL,
  cust_else_anchor_id VARCHAR(64) NULL,
  deposit_cust_else_anchor_id VARCHAR(64) NULL
);

CREATE TABLE IF NOT EXISTS logistic (
  cguid VARCHAR(64) PRIMARY KEY,
  code VARCHAR(64) NULL,
  name VARCHAR(64) NULL,
  out_code VARCHAR(64) NULL,
  logistic_type VARCHAR(64) NULL,
  cbankaccount VARCHAR(64) NULL
);

CREATE TABLE IF NOT EXISTS shop_logistic (
  cguid VARCHAR(64) PRIMARY KEY,
  shop_id VARCHAR(64) NOT NULL,
  logistic_id VARCHAR(64) NOT NULL,
  express_code VARCHAR(64) NULL,
  cremark VARCHAR(255) NULL
);

-- a suit (set of materials sold together) and its material lines; is_gift 0 marks a gift line
CREATE TABLE IF NOT EXISTS suit (
  cguid VARCHAR(64) PRIMARY KEY,
  code VARCHAR(64) NULL,
  name VARCHAR(64) NULL,
  out_code VARCHAR(64) NULL,
  shop_id VARCHAR(64) NULL
);

CREATE TABLE IF NOT EXISTS suit_mat (
  cguid VARCHAR(64) PRIMARY KEY,
  suit_id VARCHAR(64) NOT NULL,
  mat_id VARCHAR(64) NULL,
  quantity DECIMAL(18,4) NULL,
  price DECIMAL(18,4) NULL,
  is_gift INT NULL
);

-- packing rule of a material for a customer (its if_more_batch comes from mat)
CREATE TABLE IF NOT EXISTS packing (
  cguid VARCHAR(64) PRIMARY KEY,
  cust_id VARCHAR(64) NOT NULL,
  mat_id VARCHAR(64) NOT NULL,
  packing_mat_num DECIMAL(18,4) NULL,
  quantity DECIMAL(18,4) NULL
);

-- freshness window of a customer and store for one shelf-life class of materials
CREATE TABLE IF NOT EXISTS freshness (
  cguid VARCHAR(64) PRIMARY KEY,
  customer_id VARCHAR(64) NOT NULL,
  store_id VARCHAR(64) NOT NULL,
  shelf_life_class VARCHAR(64) NOT NULL,
  freshness_start INT NULL,
  freshness_end INT NULL
);

-- pricing table rows: price s_price for quantities from start_qity to end_qity
CREATE TABLE IF NOT EXISTS po_jia (
  cguid VARCHAR(64) PRIMARY KEY,
  class_id VARCHAR(64) NOT NULL,
  start_qity DECIMAL(18,4) NULL,
  end_qity DECIMAL(18,4) NULL,
  s_price DECIMAL(18,4) NULL
);

-- the U8 store code of an ERP store (store_id) for one finance source
CREATE TABLE IF NOT EXISTS u8_store (
  cguid VARCHAR(64) PRIMARY KEY,
  store_id VARCHAR(64) NOT NULL,
  finance_souce_seq VARCHAR(64) NULL,
  u8_store_code VARCHAR(64) NULL
);

-- sale price of a material for a customer, valid from begin_date to end_date (both included)
CREATE TABLE IF NOT EXISTS sale_price (
  cguid VARCHAR(64) PRIMARY KEY,
  cust_id VARCHAR(64) NOT NULL,
  mat_id VARCHAR(64) NOT NULL,
  price DECIMAL(18,4) NULL,
  begin_date DATE NOT NULL,
  end_date DATE NOT NULL
);

CREATE TABLE IF NOT EXISTS audit_confg (
  cguid VARCHAR(64) PRIMARY KEY,
  code VARCHAR(64) NULL,
  name VARCHAR(64) NULL,
  status INT NULL
);

-- anchors (live-stream hosts) of a sales platform
CREATE TABLE IF NOT EXISTS anchor (
  cguid VARCHAR(64) PRIMARY KEY,
  code VARCHAR(64) NULL,
  name VARCHAR(64) NULL,
  plate_from VARCHAR(64) NULL
);

-- WMS owner flags: non-blank = on
CREATE TABLE IF NOT EXISTS wms_owner (
  cargo_master_code VARCHAR(64) PRIMARY KEY,
  days_to_hours VARCHAR(8) NULL,
  date_time_to_date VARCHAR(8) NULL
);

-- data permissions: a user may see the records of a type whose cguid is listed as value.
-- Types read by the queries: 'mat', 'cust', 'shop', 'store' (DataMapper reads any type).
CREATE TABLE IF NOT EXISTS user_permission (
  user_id VARCHAR(64) NOT NULL,
  type VARCHAR(64) NOT NULL,
  value VARCHAR(64) NOT NULL,
  PRIMARY KEY (user_id, type, value)
);

-- stock ledger, orders and their lines: usable stock, batch matching, WMS confirmation, archive
-- ledger: one row per order line written; in_out_type 1 in, 0 out
CREATE TABLE IF NOT EXISTS ic_account_detail (
  cguid VARCHAR(64) PRIMARY KEY,
  main_id VARCHAR(64) NULL,
  detail_id VARCHAR(64) NULL,
  bill_type VARCHAR(64) NULL,
  in_out_type INT NOT NULL,
  store_id VARCHAR(64) NOT NULL,
  mat_id VARCHAR(64) NOT NULL,
  production_date DATE NULL,
  num DECIMAL(18,4) NOT NULL,
  create_time DATETIME NULL
);

-- settled quantities of ledger rows, keyed by the ledger row's cguid (TheArchiveTable)
CREATE TABLE IF NOT EXISTS ic_account_detail_history (
  cguid VARCHAR(64) PRIMARY KEY,
  main_id VARCHAR(64) NULL,
  detail_id VARCHAR(64) NULL,
  bill_type VARCHAR(64) NULL,
  in_out_type INT NOT NULL,
  store_id VARCHAR(64) NOT NULL,
  mat_id VARCHAR(64) NOT NULL,
  production_date DATE NULL,
  num DECIMAL(18,4) NOT NULL,
  create_time DATETIME NULL
);

-- dispatch orders; status 2 = confirmed
CREATE TABLE IF NOT EXISTS dispatch_order (
  cguid VARCHAR(64) PRIMARY KEY,
  dispatch_no VARCHAR(64) NOT NULL,
  store_id VARCHAR(64) NULL,
  status INT NOT NULL DEFAULT 0,
  err_msg VARCHAR(4000) NULL,
  delivery_into_warehouse INT NULL,
  receipt_flag INT NULL
);

CREATE TABLE IF NOT EXISTS dispatch_product (
  cguid VARCHAR(64) PRIMARY KEY,
  main_id VARCHAR(64) NOT NULL,
  mat_id VARCHAR(64) NOT NULL,
  production_date DATE NULL,
  num DECIMAL(18,4) NOT NULL
);

-- stock records; type 0 out, 1 in
CREATE TABLE IF NOT EXISTS stock_record (
  cguid VARCHAR(64) PRIMARY KEY,
  bill_code VARCHAR(64) NOT NULL,
  store_id VARCHAR(64) NULL,
  type INT NOT NULL DEFAULT 0,
  bill_type VARCHAR(64) NULL,
  status INT NOT NULL DEFAULT 0,
  err_msg VARCHAR(4000) NULL
);

CREATE TABLE IF NOT EXISTS stock_record_detail (
  cguid VARCHAR(64) PRIMARY KEY,
  main_id VARCHAR(64) NOT NULL,
  mat_id VARCHAR(64) NOT NULL,
  production_date DATE NULL,
  num DECIMAL(18,4) NOT NULL
);

-- purchase receipts
CREATE TABLE IF NOT EXISTS stock_pu (
  cguid VARCHAR(64) PRIMARY KEY,
  bill_code VARCHAR(64) NOT NULL,
  store_id VARCHAR(64) NULL,
  status INT NOT NULL DEFAULT 0,
  err_msg VARCHAR(4000) NULL
);

CREATE TABLE IF NOT EXISTS stock_pu_detail (
  cguid VARCHAR(64) PRIMARY KEY,
  main_id VARCHAR(64) NOT NULL,
  mat_id VARCHAR(64) NOT NULL,
  production_date DATE NULL,
  num DECIMAL(18,4) NOT NULL
);

-- document numbers (GetCode): one numbering rule per bill type; ccurrdate is yyyyMMdd
CREATE TABLE IF NOT EXISTS code_rule (
  cguid VARCHAR(64) PRIMARY KEY,
  cbilltype VARCHAR(64) NOT NULL UNIQUE,
  cregulation VARCHAR(128) NOT NULL,
  icurrvalue INT NULL,
  ieveryday INT NOT NULL DEFAULT 0,
  ccurrdate VARCHAR(8) NULL,
  iinitvalue INT NOT NULL DEFAULT 1,
  ilength INT NOT NULL DEFAULT 4
);

-- DingTalk purchase-plan approval form (PuDingDing, FlowPlanNewMapper)
-- a purchase plan line; the other lines of the same material are its purchase history;
-- the *_weeks figures are the weeks the plan/stock quantity lasts by DP or by the last 8 weeks' sales
CREATE TABLE IF NOT EXISTS flow_plan_new (
  cguid VARCHAR(64) PRIMARY KEY,
  sp_code VARCHAR(64) NULL,
  mat_id VARCHAR(64) NOT NULL,
  factory_id VARCHAR(64) NULL,
  plan_num DECIMAL(18,4) NOT NULL,
  arrival_date DATE NULL,
  plan_dp_weeks DECIMAL(18,4) NULL,
  plan_sale_weeks DECIMAL(18,4) NULL,
  stock_dp_weeks DECIMAL(18,4) NULL,
  stock_sale_weeks DECIMAL(18,4) NULL,
  purchase_days INT NULL,
  moq DECIMAL(18,4) NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- a supplier's price tiers for a material (from start_num to end_num at price)
CREATE TABLE IF NOT EXISTS supplier_mat (
  cguid VARCHAR(64) PRIMARY KEY,
  supplier_id VARCHAR(64) NOT NULL,
  mat_id VARCHAR(64) NOT NULL,
  start_num DECIMAL(18,4) NOT NULL,
  end_num DECIMAL(18,4) NOT NULL,
  price DECIMAL(18,4) NOT NULL
);

-- DP (demand plan) behind a plan line: department, finished product (a mat) and quantity
CREATE TABLE IF NOT EXISTS flow_plan_dp (
  cguid VARCHAR(64) PRIMARY KEY,
  plan_id VARCHAR(64) NOT NULL,
  dept_id VARCHAR(64) NULL,
  product_id VARCHAR(64) NULL,
  dp_num DECIMAL(18,4) NULL
);
