package com.evrovex.android.mobile.seat.service;

import com.evrovex.android.common.dao.CommonParam;
import com.evrovex.android.common.dao.Pagination;
import com.evrovex.android.common.dao.SearchParam;

import java.util.List;

/**
 * Declares the persistence operations the seat service uses: syncing and updating business objects
 * by primary or unique key, inserting, updating and deleting through parameter objects, and
 * counting or selecting rows of a given class, optionally paginated.
 */
public interface SeatDaoService {

	public boolean synDataByPrimaryKey(Object bo);

	int updateByPrimaryKey(Object bo);

	public int updateIfChangedByPrimaryKey(Object bo, String[] variableName);

	public int updateIfChangedByUniqueKeyNames(Object bo, String[] variableName, String[] uniqueKeyNames);

	int insert(Object bo);

	int update(CommonParam p, Class<?> clazz);

	int delete(SearchParam sp, Class<?> clazz);

	long selectCount(SearchParam p, Class<?> clazz);

	<T> T selectOne(SearchParam p, Class<T> clazz, Pagination page);

	<T> T selectOne(SearchParam p, Class<T> clazz);

	<T> List<T> selectList(SearchParam p, Class<T> clazz, Pagination page);
}
