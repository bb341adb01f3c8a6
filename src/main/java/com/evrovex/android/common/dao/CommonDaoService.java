/*
 * Higher-level data service over CommonDao: maps PO classes to table names and key columns, reads
 * and writes beans, hands out sequence numbers, and runs CommonDaoExecutor callbacks or
 * multi-statement transactions against a database picked by dbid. Overloads without a dbid leave
 * the choice of database to the implementation, and the Boolean highPriority overloads add a
 * priority flag.
 */
package com.evrovex.android.common.dao;

import com.evrovex.android.common.OperationFuture;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public interface CommonDaoService {
	
	Class<?> getPoClass(String tableName);
	
	/**
	 * 获取所有已映射实体类的表名称
	 */
	Enumeration<String> getAllMappingTableNames();
	
	String getTableName(Class<?> poClass);
	
	List<String> getTablePrimaryKeys(String tableName);
	
	List<String> getTableColumnNames(String tableName);
	
	int updateIfChangedByPrimaryKey(Object bean,String[] primaryKeys);
	
	int updateIfChangedByPrimaryKey(String dbid,Object bean,String[] primaryKeys);
	
	/**
	 * Takes primaryKeys before ukColumnNames, the reverse of the dbid overload below, so check
	 * argument order when switching overloads.
	 */
	int updateIfChangedByUniqueKey(Object bean,String[] primaryKeys,String[] ukColumnNames);
	
	int updateIfChangedByUniqueKey(String dbid,Object bean,String[] ukColumnNames,String[] primaryKeys);
	
	boolean synDataByPrimaryKey(Object bean);
	
	boolean synDataByPrimaryKey(String dbid,Object bean);
	
	boolean addTableNamePoMapper(Class<?> poClass);
	
	/**
	 * 根据表名，POJO获取插入数据参数信息
	 * 
	 * @param bean WJavaBean对象
	 */
	CommonParam getInsertCommonParam(Object bean,String dbId);
	
	List<String> getColumns(String dbId);
	
	<T> DataSourceManager<T> getDataSourceManager();
	
	void exeSql(String dbid,String sql,Object[] params);
	
	<T> T selectOne(SearchParam searchParam,Class<T> rowType,Pagination pagination);
	
	<T> T selectOne(SearchParam searchParam,Class<T> rowType);
	
	<T> List<T> selectList(SearchParam searchParam,Class<T> rowType,Pagination pagination);
	
	<T> List<T> selectList(String dbid,String sql,Object[] params,Class<T> rowType);
	
	long newSequence(String dbid,String seqName);
	
	List<Long> newSequence(String dbid,String seqName,int count);
	
	long newSequence(String dbid,String seqName,Boolean highPriority);
	
	List<Long> newSequence(String dbid,String seqName,Boolean highPriority,int count);
	
	Map<String,List<Long>> newSequence(String dbId,Boolean highPriority,KeyValue<String,Integer>... keyValus);
	
	Map<String,List<Long>> newSequence(String dbId,KeyValue<String,Integer>... keyValus);
	
	long selectCount(SearchParam searchParam);
	
	int insert(Object bean);
	
	/**
	 * The String here is a dbId, not a table name, unlike insert(String, Object) below.
	 */
	int insert(Object bean,String dbId);
	
	/**
	 * Watch the String order: here the table name comes first, while the four-argument form below
	 * takes dbId first and tableName last.
	 */
	int insert(String tableName,Object bean);
	
	int insert(String dbId,Object bean,String tableName);
	
	int insert(CommonParam insertParam);
	
	int update(CommonParam updateParam);
	
	int updateByPrimaryKey(Object bean);
	
	int updateByPrimaryKey(Object bean,String dbId);
	
	int updateByPrimaryKey(String dbId,Object bean,String tableName);
	
	/**
	 * Table name comes first here, but last in the dbId overload above.
	 */
	int updateByPrimaryKey(String tableName,Object bean);
	
	int delete(SearchParam deleteParam);
	
	<R> R doDaoExecutor(String dbid,Boolean highPriority,CommonDaoExecutor<R> executor,Map<String,Object> params);
	
	<R> R doDaoExecutor(String dbid,CommonDaoExecutor<R> executor,Map<String,Object> params);
	
	<R> OperationFuture<R> asynRunDaoExecutor(String dbid,Boolean highPriority,CommonDaoExecutor<R> executor,Map<String,Object> params);
	
	<R> OperationFuture<R> asynRunDaoExecutor(String dbid,CommonDaoExecutor<R> executor,Map<String,Object> params);
	
	/**
	 * Unlike CommonDao.doTransaction, which takes CommonParam for all three, deletes here are
	 * plain Objects and updates are SearchParams; only inserts are CommonParams.
	 */
	int doDbTransaction(String dbid,Boolean highPriority,Collection<Object> deletes,Collection<CommonParam> inserts,Collection<SearchParam> updates);
	
	int doDbTransaction(String dbid,Collection<Object> deletes,Collection<CommonParam> inserts,Collection<SearchParam> updates);
}
