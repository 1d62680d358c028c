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
