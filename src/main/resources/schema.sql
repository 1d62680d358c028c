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

-- stock ledger, orders and their lines (issue 5: usable stock, batch matching, WMS confirmation, archive)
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

-- ErpOperationDataMapper.addLog
CREATE TABLE IF NOT EXISTS operation_log (
  cguid VARCHAR(64) PRIMARY KEY,
  order_no VARCHAR(64) NULL,
  type VARCHAR(8) NULL,
  message VARCHAR(4000) NULL,
  create_time DATETIME NULL
);

-- TEMPORARY copy (owned by issue 3)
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

CREATE TABLE IF NOT EXISTS cust (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL);

CREATE TABLE IF NOT EXISTS store (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL);

CREATE TABLE IF NOT EXISTS packing (
  cguid VARCHAR(64) PRIMARY KEY,
  cust_id VARCHAR(64) NULL,
  mat_id VARCHAR(64) NULL,
  packing_mat_num DECIMAL(18,4) NULL,
  quantity DECIMAL(18,4) NULL,
  if_more_batch VARCHAR(64) NULL
);

CREATE TABLE IF NOT EXISTS shop (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64) NULL, name VARCHAR(64) NULL, shop_token VARCHAR(255) NULL);
