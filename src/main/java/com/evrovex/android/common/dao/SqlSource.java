package com.evrovex.android.common.dao;

import java.io.Reader;

/**
 * SQL data source configuration.
 * 
 * 
 */
public abstract class SqlSource {
	/**
	 * Id and file name are fixed at construction. Subclasses supply the SQL text only through
	 * open().
	 */
	private int sqlFileId;
	private String sqlFileName;
	
	/**
	 * Construct new intance.
	 * @param sqlFileId sql file id.
	 * @param sqlFileName sql file name.
	 */
	public SqlSource(int sqlFileId, String sqlFileName) {
		super();
		this.sqlFileId = sqlFileId;
		this.sqlFileName = sqlFileName;
	}
	
	/**
	 * Get SQL file id.
	 * @return sql file id.
	 */
	public int getSqlFileId() {
		return sqlFileId;
	}
	
	/**
	 * Get SQL file name.
	 * @return sql file name.
	 */
	public String getSqlFileName() {
		return sqlFileName;
	}
	
	/**
	 * Open a reader.
	 * @return reader.
	 */
	public abstract Reader open();
}
