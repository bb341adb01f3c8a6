package com.evrovex.android.common.dao;

/**
 * Interface to capture rows of multiple values as they are read from the database.
 * 
 * 
 * @param <T>
 * @param <R>
 */
public interface ResultRowHandler<T, R> {
	
	/**
	 * getRowClassType.
	 * 
	 * @return rowClassType.
	 */
	Class<T> getRowClassType();
	
	/**
	 * Handle row data.
	 * 
	 * @param row data.
	 */
	void handle(T row);
	
	/**
	 * Get the result.
	 * 
	 * @return result.
	 */
	R getResult();
	
	/**
	 * Handle the next row data?
	 * 
	 * @return true handle the next row data.
	 */
	boolean isHandleNextRow();
}
