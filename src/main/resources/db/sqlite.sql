CREATE TABLE IF NOT EXISTS student (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name VARCHAR(64) NOT NULL,
  age INTEGER
);

INSERT OR IGNORE INTO student (id, name, age) VALUES (1, '张三', 18), (2, '李四', 19), (3, '王五', 20);
