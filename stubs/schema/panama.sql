-- Stand-in for the panama data layer (another product's): the tables the stand-in in stubs/ reads
CREATE DATABASE IF NOT EXISTS panama DEFAULT CHARACTER SET utf8mb4;

-- agent_path: the root 1, then the ids of the agent's parents from the top down ('/' separated);
-- user_role: 1 org, 2 teacher
CREATE TABLE IF NOT EXISTS panama.agent (
    id INT PRIMARY KEY,
    agent_path VARCHAR(128) NOT NULL,
    is_self_system INT NOT NULL DEFAULT 0,
    user_id INT NOT NULL DEFAULT 0,
    user_role INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS panama.agent_select_all_gsx_courses (
    agent_id INT PRIMARY KEY,
    is_del TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS panama.agent_selected_course (
    agent_id INT NOT NULL,
    course_number BIGINT NOT NULL,
    PRIMARY KEY (agent_id, course_number)
);

CREATE TABLE IF NOT EXISTS panama.every_body_share_course (
    course_number BIGINT PRIMARY KEY,
    user_id INT NOT NULL DEFAULT 0,
    user_role INT NOT NULL DEFAULT 0,
    selected TINYINT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS panama.shop_course (
    shop_id INT NOT NULL,
    catalog_id INT NOT NULL DEFAULT 0,
    course_number BIGINT NOT NULL,
    PRIMARY KEY (shop_id, catalog_id, course_number)
);

CREATE TABLE IF NOT EXISTS panama.shop_course_snapshot (
    shop_id INT NOT NULL,
    catalog_id INT NOT NULL DEFAULT 0,
    course_number BIGINT NOT NULL,
    PRIMARY KEY (shop_id, catalog_id, course_number)
);
