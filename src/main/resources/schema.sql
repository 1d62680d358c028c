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

-- TEMPORARY copy (owned by issue 3)
CREATE TABLE IF NOT EXISTS mat (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64), name VARCHAR(64), mat_cproperty VARCHAR(64));
CREATE TABLE IF NOT EXISTS supplier (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64), name VARCHAR(64));
CREATE TABLE IF NOT EXISTS factory (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64), name VARCHAR(64));
CREATE TABLE IF NOT EXISTS store (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64), name VARCHAR(64));
CREATE TABLE IF NOT EXISTS dept (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64), name VARCHAR(64));
CREATE TABLE IF NOT EXISTS cust (cguid VARCHAR(64) PRIMARY KEY, code VARCHAR(64), name VARCHAR(64));
