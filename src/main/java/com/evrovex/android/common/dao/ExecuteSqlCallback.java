package com.evrovex.android.common.dao;

/**
 * Hooks used while schema scripts run; a null or empty result from beforeExeSql keeps the original
 * SQL.
 */
public interface ExecuteSqlCallback {
	
	/**
	 * 是否需要执行SQL脚本
	 * 
	 * @param sql
	 * @param sqlFileName
	 * @param sqlVersion
	 * @return
	 */
	boolean isNeedExeSql(String sql,String sqlFileName,int sqlVersion);
	
	/**
	 * 执行sql脚本异常是否继续执行
	 * @param sql
	 * @param sqlFileName
	 * @param sqlVersion
	 * @param e
	 * @return
	 */
	boolean continueExeWhenException(String sql,String sqlFileName,int sqlVersion,Throwable e);
	
	/**
	 * 在执行sql脚本之前调用，可用来自定义修改sql内容
	 * @param sql
	 * @param sqlVersion
	 * @return
	 */
	String beforeExeSql(String sql,int sqlVersion);
	
	/**
	 * 在执行sql脚本之前调用，可用来记录执行脚本日志
	 * @param sqlVersion
	 * @param sql
	 */
	void logExeSql(int sqlVersion,String sql);
	
	/**
	 * Receives progress messages such as the start of the check and each recorded version.
	 */
	void logMessage(String msg);

}
