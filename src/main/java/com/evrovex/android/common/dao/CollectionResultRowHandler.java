/*
 * Row handler that adds every result row to a collection the caller supplies, then hands that same
 * collection back as the result.
 */
package com.evrovex.android.common.dao;

import java.util.Collection;

public class CollectionResultRowHandler<T,R extends Collection<T>> implements ResultRowHandler<T, R>{
	
	private Class<T> resultRowType;
	
	private R collection;
	
	public CollectionResultRowHandler(Class<T> resultRowType,R collection){
		this.resultRowType = resultRowType;
		// Null is rejected here, before any row reaches handle.
		if(collection == null){
			throw new RuntimeException("collection is null!");
		}
		this.collection = collection;
	}

	@Override
	public void handle(T row) {
		collection.add(row);
	}

	@Override
	public boolean isHandleNextRow() {
		return true;
	}

	@Override
	public Class<T> getRowClassType() {
		return resultRowType;
	}

	@Override
	public R getResult() {
		return collection;
	}

}
