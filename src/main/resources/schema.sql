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

-- TEMPORARY copy (owned by issue 3): WMS owner flags (DaysToHoursDo, DateTimeToDateDo; LockOmsAop's Qimen rules)
CREATE TABLE IF NOT EXISTS wms_owner (
  cargo_master_code VARCHAR(64) PRIMARY KEY,
  days_to_hours VARCHAR(8) NULL,
  date_time_to_date VARCHAR(8) NULL
);

-- TEMPORARY copy (owned by issue 5): dispatch orders (ErpOperationDataMapper.getByOrder; LockOmsAop's Qimen rules)
CREATE TABLE IF NOT EXISTS dispatch_order (
  cguid VARCHAR(64) PRIMARY KEY,
  dispatch_no VARCHAR(64),
  store_id VARCHAR(64),
  status INT,
  err_msg VARCHAR(1000),
  delivery_into_warehouse INT,
  receipt_flag INT
);
