-- ACS schema: qun admins, their roles and the roles' permissions
CREATE DATABASE IF NOT EXISTS ad DEFAULT CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS ad.am_admin (
    id INT PRIMARY KEY AUTO_INCREMENT,
    open_id VARCHAR(64) NOT NULL,
    wechat_id VARCHAR(64),
    account_id INT,
    admin_type INT,
    status INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS ad.am_role (
    id INT PRIMARY KEY AUTO_INCREMENT,
    name VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS ad.am_admin_role (
    admin_id INT NOT NULL,
    role_id INT NOT NULL,
    PRIMARY KEY (admin_id, role_id)
);

CREATE TABLE IF NOT EXISTS ad.am_role_permission (
    role_id INT NOT NULL,
    resource VARCHAR(128) NOT NULL,
    PRIMARY KEY (role_id, resource)
);
