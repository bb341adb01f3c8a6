-- version 1 parkingseat.sql
-- 通话记录 (po.CallRecord); 时间为毫秒
CREATE TABLE ck_call_record (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	park_id VARCHAR(64),
	park_name VARCHAR(100),
	lane_no VARCHAR(64),
	lane_name VARCHAR(100),
	call_type INTEGER,
	call_role INTEGER,
	call_scene INTEGER,
	user_id VARCHAR(64),
	room_id INTEGER,
	status INTEGER,
	call_accept_time INTEGER,
	call_end_time INTEGER,
	created_time INTEGER
);
-- 车道事件 (po.ParkingLotEvent); 时间为毫秒
CREATE TABLE ck_parking_lot_event (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	event_id VARCHAR(64),
	event_type INTEGER,
	event_sub_type INTEGER,
	event_status INTEGER,
	event_des VARCHAR(500),
	park_name VARCHAR(100),
	lane_name VARCHAR(100),
	area_name VARCHAR(100),
	area_level INTEGER,
	plate_number VARCHAR(32),
	passport_type_name VARCHAR(100),
	pass_time INTEGER,
	created_time INTEGER,
	valid_time INTEGER,
	tip_op INTEGER,
	cloud_id INTEGER,
	tip_method INTEGER,
	user_id VARCHAR(64),
	handle_result INTEGER,
	handle_time INTEGER,
	handle_user_name VARCHAR(100),
	handle_des VARCHAR(500)
);
-- 待自动弹出的车道事件 (po.AutoPopEvent); valid_time 为毫秒
CREATE TABLE ck_auto_pop_event (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	event_id VARCHAR(64),
	cloud_id INTEGER,
	event_type INTEGER,
	valid_time INTEGER,
	user_id VARCHAR(64)
);
