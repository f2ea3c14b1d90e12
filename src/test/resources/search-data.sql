-- Courses, subjects, orgs, teachers and panama agents/shops shared by the search tests.
-- user_role: 1 org, 2 teacher. Course 1006 has left the sale and is not indexed.
DELETE FROM ad.cps_course;
DELETE FROM cdb.area;
DELETE FROM cdb.subject;
DELETE FROM cdb.teacher;
DELETE FROM yunying.org_info;
INSERT INTO ad.cps_course (number, name, org_id, teacher_id, subject_id, area_id, type, lesson_way, price, have_buy,
                           course_create_time, is_internal, join_sale, lasted_search_time) VALUES
    (1001, '初一数学提高班', 100, 0, 111, 1, 1, 1, 100, 5, '2026-01-01', 0, 1, NOW() + INTERVAL 1 DAY),
    (1002, '英语口语', 100, 0, 21, 1, 2, 2, 200, 50, '2026-02-01', 0, 1, NOW() + INTERVAL 1 DAY),
    (1003, '初中数学冲刺', 200, 0, 11, 2, 1, 2, 300, 10, '2026-03-01', 0, 1, NOW() + INTERVAL 1 DAY),
    (1004, '英语写作', 0, 300, 2, 2, 2, 1, 50, 1, '2026-04-01', 0, 1, NOW() + INTERVAL 1 DAY),
    (1005, '内部培训课', 200, 0, 1, 2, 2, 1, 10, 0, '2026-05-01', 1, 1, NOW() + INTERVAL 1 DAY),
    (1006, '已下架课程', 100, 0, 1, 1, 1, 1, 1, 0, '2026-06-01', 0, 0, NOW() + INTERVAL 1 DAY);
INSERT INTO cdb.area (id, name) VALUES (1, '北京'), (2, '上海');
INSERT INTO cdb.subject (id, parent_id, level, name) VALUES
    (1, 0, 1, '数学'), (11, 1, 2, '初中数学'), (111, 11, 3, '初一数学'), (12, 1, 2, '写作'),
    (2, 0, 1, '英语'), (21, 2, 2, '英语口语'), (22, 2, 2, '写作'),
    (31, 3, 2, '物理');
INSERT INTO cdb.teacher (user_id, realname, nickname) VALUES (300, '张三', '三哥');
INSERT INTO yunying.org_info (org_id, name) VALUES (100, '新东方'), (200, '思源教育');

DELETE FROM panama.agent;
DELETE FROM panama.agent_select_all_gsx_courses;
DELETE FROM panama.agent_selected_course;
DELETE FROM panama.every_body_share_course;
DELETE FROM panama.shop_course;
DELETE FROM panama.shop_course_snapshot;
INSERT INTO panama.agent (id, agent_path, is_self_system, user_id, user_role) VALUES
    (10, '1', 0, 100, 1), (11, '1/10', 0, 0, 0), (20, '1', 0, 200, 1), (30, '1', 0, 300, 2);
INSERT INTO panama.agent_select_all_gsx_courses (agent_id, is_del) VALUES (20, 0);
INSERT INTO panama.agent_selected_course (agent_id, course_number) VALUES (10, 1003), (10, 1004), (30, 1001);
INSERT INTO panama.every_body_share_course (course_number, user_id, user_role, selected) VALUES
    (1002, 100, 1, 1), (1003, 200, 1, 1), (1004, 300, 2, 0);
INSERT INTO panama.shop_course (shop_id, catalog_id, course_number) VALUES (7, 1, 1001), (7, 2, 1003);
INSERT INTO panama.shop_course_snapshot (shop_id, catalog_id, course_number) VALUES (7, 1, 1002);
