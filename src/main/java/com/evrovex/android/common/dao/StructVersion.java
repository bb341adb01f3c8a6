/*
 * Plain holder for one structure-version record: an id, an SQL file name and the current structure
 * version number, all boxed so each can be null until set.
 */
package com.evrovex.android.common.dao;

/**
 * Table's structure version on sqlite file.
 * 
 *
 */
public class StructVersion {
	
	private Integer id;
	/**
	 * sql file name.
	 */
	private String sql_file_name;
	/**
	 * current structure version.
	 */
	private Integer current_ver;
	
	public Integer getId() {
		return id;
	}

	public String getSql_file_name() {
		return sql_file_name;
	}

	public Integer getCurrent_ver() {
		return current_ver;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setSql_file_name(String sql_file_name) {
		this.sql_file_name = sql_file_name;
	}

	public void setCurrent_ver(Integer current_ver) {
		this.current_ver = current_ver;
	}

}
