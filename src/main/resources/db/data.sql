INSERT IGNORE INTO `user` (`id`, `username`, `password`) VALUES (1, 'admin', '123456'), (2, 'guest', '123456');
INSERT IGNORE INTO `role` (`id`, `user_id`, `role_name`) VALUES (1, 1, 'admin'), (2, 2, 'guest');
INSERT IGNORE INTO `permission` (`id`, `role_id`, `permission`) VALUES (1, 1, 'query'), (2, 1, 'add'), (3, 2, 'query');
INSERT IGNORE INTO `system_classification` (`id`, `parent_id`, `name`, `sort`, `level`) VALUES
  (1, 0, '电子产品', 2, 1), (2, 0, '图书', 1, 1),
  (3, 1, '手机', 2, 2), (4, 1, '电脑', 1, 2), (5, 2, '小说', 1, 2),
  (6, 3, '智能手机', 1, 3), (7, 6, '折叠屏手机', 1, 4);
