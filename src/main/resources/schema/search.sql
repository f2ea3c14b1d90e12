-- Search schema: the tables the course index is loaded from
CREATE DATABASE IF NOT EXISTS ad DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS cdb DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS yunying DEFAULT CHARACTER SET utf8mb4;

CREATE TABLE IF NOT EXISTS ad.cps_course (
    number BIGINT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    price FLOAT NOT NULL DEFAULT 0,
    title VARCHAR(255),
    summary TEXT,
    lesson_way INT,
    area_id BIGINT,
    course_create_time DATETIME,
    start_time DATETIME,
    end_time DATETIME,
    type INT,
    org_id INT,
    teacher_id INT,
    subject_id INT,
    click_url VARCHAR(512),
    photo_url VARCHAR(512),
    have_buy INT NOT NULL DEFAULT 0,
    total_student INT NOT NULL DEFAULT 0,
    is_internal TINYINT NOT NULL DEFAULT 0,
    is_vip TINYINT NOT NULL DEFAULT 0,
    is_valid TINYINT NOT NULL DEFAULT 1,
    join_sale TINYINT NOT NULL DEFAULT 1,
    lasted_search_time DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS cdb.area (
    id BIGINT PRIMARY KEY,
    name VARCHAR(64) NOT NULL,
    display_order INT,
    level INT,
    hidden TINYINT,
    bid BIGINT,
    bname VARCHAR(64),
    tid BIGINT
);

CREATE TABLE IF NOT EXISTS cdb.subject (
    id INT PRIMARY KEY,
    parent_id INT NOT NULL DEFAULT 0,
    level INT NOT NULL,
    name VARCHAR(64),
    remark_name VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS cdb.teacher (
    user_id INT PRIMARY KEY,
    realname VARCHAR(64),
    nickname VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS yunying.org_info (
    org_id INT PRIMARY KEY,
    name VARCHAR(128)
);
