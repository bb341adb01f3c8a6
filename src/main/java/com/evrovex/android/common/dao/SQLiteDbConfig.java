package com.evrovex.android.common.dao;

/**
 * SQLiteDb setting configuration item.Can specify multiple sql file.
 * 
 */
public class SQLiteDbConfig {
	
	/**
	 * Every field is set once in the constructor and has no setter. None is checked for null, so
	 * callers must pass usable values.
	 */
	private String dbid;
	private String dbName;
	private int dbVersion;
	/**
	 * The array is stored as passed, and getSqlSources returns that same reference. A change made
	 * through either side is seen by both.
	 */
	private SqlSource[] sqlSources;
	private ExecuteSqlCallback executeSqlCallback;
	private String tablePrefix;
	
	/**
	 * Construct new instance.
	 * 
	 * @param dbid
	 *            database's id.
	 * @param dbName
	 *            database's name.
	 * @param dbVersion
	 *            database's version.
	 * @param sqlSources
	 *            sql sources.
	 * @param executeSqlCallback
	 *            execute sql callback.
	 * @param defaultTablePrefix
	 *            table's prefix.
	 */
	public SQLiteDbConfig(String dbid, String dbName,  int dbVersion, SqlSource[] sqlSources,
	        ExecuteSqlCallback executeSqlCallback, String defaultTablePrefix) {
		super();
		this.dbid = dbid;
		this.dbName = dbName;
		this.dbVersion = dbVersion;
		this.sqlSources = sqlSources;
		this.executeSqlCallback = executeSqlCallback;
		this.tablePrefix = defaultTablePrefix;
	}
	
	/**
	 * Get dbid.
	 * 
	 * @return dbid.
	 */
	public String getDbid() {
		return dbid;
	}
	
	/**
	 * Get database's name.
	 * 
	 * @return databse's name.
	 */
	public String getDbName() {
		return dbName;
	}
	
	/**
	 * Get database's version.
	 * 
	 * @return database's version.
	 */
	public int getDbVersion() {
		return dbVersion;
	}
	
	/**
	 * Get sql sources.
	 * 
	 * @return sql sources.
	 */
	public SqlSource[] getSqlSources() {
		return sqlSources;
	}
	
	/**
	 * Get execute sql callback.
	 * 
	 * @return execute sql callback.
	 */
	public ExecuteSqlCallback getExecuteSqlCallback() {
		return executeSqlCallback;
	}
	
	/**
	 * Get table's prefix given when constructing the instance.
	 * 
	 * @return table's prefix.
	 */
	public String getTablePrefix() {
		return tablePrefix;
	}
}
