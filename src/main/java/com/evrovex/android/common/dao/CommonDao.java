/*
 * Low-level DAO contract over one database: transaction calls, raw SQL, and select, count, insert,
 * delete and update, each described by a CommonParam that names the table with its conditions or
 * column values. CommonSQLiteOpenHelper drives a SQLiteCommonDao through it to keep its version
 * table.
 */
package com.evrovex.android.common.dao;

import java.util.Collection;
import java.util.List;

public interface CommonDao {
	
	void beginTransaction()throws DaoException;
	
	void commitTransaction()throws DaoException;
	
	void endTransaction()throws DaoException;
	
	int doTransaction(Collection<CommonParam> deletes,Collection<CommonParam> inserts,Collection<CommonParam> updates)throws DaoException;
	
	void exeSql(String sql)throws DaoException;
	
	void exeSql(String sql,Object[] params)throws DaoException;
	
	<T> List<T> selectDatasBySql(String sql,Object[] params,Class<T> resultRowType)throws DaoException;
	
	<T> List<T> selectDatas(CommonParam commConditionParam,Class<T> resultRowType,Pagination pagination)throws DaoException;
	
	<T,R> void selectDatas(CommonParam commConditionParam,ResultRowHandler<T,R> resultRowHandler,Pagination pagination)throws DaoException;
	
	long selectDatasCount(CommonParam commConditionParam)throws DaoException;
	
	/**
	 * Takes a CommonParam whose columns were added with addInsert.
	 */
	int insertData(CommonParam commParam)throws DaoException;
	
	int deleteData(CommonParam commParamCondition)throws DaoException;
	
	int updateData(CommonParam commParam)throws DaoException;
}
