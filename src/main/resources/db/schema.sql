CREATE TABLE IF NOT EXISTS `user` (
  `id` BIGINT PRIMARY KEY AUTO_INCREMENT,
  `username` VARCHAR(64) NOT NULL,
  `password` VARCHAR(128) NOT NULL
);

CREATE TABLE IF NOT EXISTS `role` (
  `id` BIGINT PRIMARY KEY AUTO_INCREMENT,
  `user_id` BIGINT NOT NULL,
  `role_name` VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS `permission` (
  `id` BIGINT PRIMARY KEY AUTO_INCREMENT,
  `role_id` BIGINT NOT NULL,
  `permission` VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS `logs` (
  `id` BIGINT PRIMARY KEY AUTO_INCREMENT,
  `business_type` VARCHAR(32),
  `method` VARCHAR(255),
  `request_url` VARCHAR(255),
  `request_param` TEXT,
  `response_result` TEXT,
  `create_by` VARCHAR(64),
  `create_time` DATETIME
);

CREATE TABLE IF NOT EXISTS `system_classification` (
  `id` BIGINT PRIMARY KEY AUTO_INCREMENT,
  `parent_id` BIGINT NOT NULL,
  `name` VARCHAR(64) NOT NULL,
  `sort` INT,
  `level` INT
);
