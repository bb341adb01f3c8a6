-- version 1 dao_test.sql
-- 记事表
CREATE TABLE t_note (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	title VARCHAR(100),
	level INTEGER,
	created_time INTEGER
);
INSERT INTO seq (id, seq_name, min_value, max_value, seq_value) VALUES (1, 'note_seq', 1, 3, 0);

-- version 2 dao_test.sql
ALTER TABLE t_note ADD COLUMN memo VARCHAR(100);
