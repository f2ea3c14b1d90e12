REPLACE INTO ad.am_admin (id, open_id, status) VALUES (901, 'open-901', 1), (902, 'open-902', 0), (903, 'open-903', 1);
REPLACE INTO ad.am_role (id, name) VALUES (901, 'admin');
REPLACE INTO ad.am_admin_role (admin_id, role_id) VALUES (901, 901);
REPLACE INTO ad.am_role_permission (role_id, resource) VALUES (901, 'index:load');
