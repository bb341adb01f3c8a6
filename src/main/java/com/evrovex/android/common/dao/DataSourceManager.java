/*
 * Registry of data sources of type T keyed by dbid, also resolvable from a database name.
 */
package com.evrovex.android.common.dao;

import java.util.Set;

public interface DataSourceManager<T> {
	
	void register(T dataSource);
	
	void unRegister(String dbid);
	
	void releaseAll();
	
	boolean containsDataSource(String dbid);
	
	String getDbidByDbName(String dbName);
	
	T getDataSource(String dbid);
	
	Set<String> getAllDbids();

}
