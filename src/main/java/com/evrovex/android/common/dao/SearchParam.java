/*
 * Narrows CommonParam's chaining so each call returns SearchParam. It adds builders for
 * greater-than, less-than, less-or-equal and like conditions, each of which appends through the
 * inherited add helper.
 */
package com.evrovex.android.common.dao;

/**
 * 查询、删除条件，方法可链式调用
 */
public class SearchParam extends CommonParam {

	private static final long serialVersionUID = 1L;

	public static SearchParam create() {
		return new SearchParam();
	}

	public static SearchParam create(String physicalTableName) {
		// Calls create() first so that setTableName resolves to the override that returns
		// SearchParam.
		return create().setTableName(physicalTableName);
	}

	@Override
	public SearchParam setTableName(String tableName) {
		super.setTableName(tableName);
		return this;
	}

	@Override
	public SearchParam addEQ(String name, Object value) {
		// Overrides only to narrow the return type. The superclass stores the condition.
		super.addEQ(name, value);
		return this;
	}

	/** 条件：name &gt; value */
	public SearchParam addGT(String name, Object value) {
		// Reads the current list, appends to it and writes it back, because add creates a new list
		// when the field is still null.
		setPropertysGT(add(getPropertysGT(), name, value));
		return this;
	}

	/** 条件：name &lt; value */
	public SearchParam addLT(String name, Object value) {
		setPropertysLT(add(getPropertysLT(), name, value));
		return this;
	}

	/** 条件：name &lt;= value */
	public SearchParam addLTE(String name, Object value) {
		setPropertysLTE(add(getPropertysLTE(), name, value));
		return this;
	}

	/** 条件：name LIKE %value% */
	public SearchParam addLike(String name, Object value) {
		setPropertysLike(add(getPropertysLike(), name, value));
		return this;
	}

	/** 排序语句，如 "id DESC" */
	public SearchParam setOrerbySql(String orderBy) {
		setOrder_by(orderBy);
		return this;
	}

}
