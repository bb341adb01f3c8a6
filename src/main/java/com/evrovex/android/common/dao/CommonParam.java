/*
 * Carries the parameters of one database operation as a serializable bean. It holds the table name
 * and dbid, condition lists of KeyValue pairs grouped by operator, select, grouping and limit
 * strings, insert columns with their values, update pairs, and the insert id written back. The
 * lists start as null and are created on first add, so readers must treat null as having no
 * entries. Builder methods return this for chaining, and deepClone copies everything through Java
 * serialization.
 */
package com.evrovex.android.common.dao;

import com.evrovex.android.common.ClassSerialize;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用数据库操作参数：表名、dbid、查询条件(propertysXXX、whereString)、查询列、分组排序、
 * 插入列值(insertNames/insertValues)和更新列值(updateKeyValues)
 * <p>各属性都有公共的 get/set 方法，CommonParamSerializeTool 据此序列化和还原</p>
 */
public class CommonParam implements Serializable {

	/**
	 * A fixed version id keeps serialized copies, such as the ones deepClone makes, readable while
	 * the class shape matches.
	 */
	private static final long serialVersionUID = 1L;

	private String physical_table_name;
	private String dbid;
	/** 为null时按当前线程的优先级执行 */
	private Boolean highPriorty;
	private String group_by;
	private String having;
	private String order_by;
	private String limit;
	private List<String> selectFields;
	/** 追加在条件之后的where语句片段 */
	private String whereString;
	private List<String> insertNames;
	private List<Object> insertValues;
	/** 插入后新记录的rowid */
	private long insertId;
	/**
	 * Pairs of column name and new value for an update, in the order they were added.
	 */
	private List<KeyValue<String, Object>> updateKeyValues;
	/**
	 * Each propertys list holds column-and-value conditions for one operator. Adding the same
	 * column again adds another entry instead of replacing the first.
	 */
	private List<KeyValue<String, Object>> propertysEqual;
	private List<KeyValue<String, Object>> propertysNotEqual;
	private List<KeyValue<String, Object>> propertysLike;
	private List<KeyValue<String, Object>> propertysLeftLike;
	private List<KeyValue<String, Object>> propertysRightLike;
	private List<KeyValue<String, Object>> propertysGT;
	private List<KeyValue<String, Object>> propertysGTE;
	private List<KeyValue<String, Object>> propertysLT;
	private List<KeyValue<String, Object>> propertysLTE;
	/**
	 * In and NotIn pair a column with a list of candidate values rather than a single value.
	 */
	private List<KeyValue<String, List<Object>>> propertysIn;
	private List<KeyValue<String, List<Object>>> propertysNotIn;

	public CommonParam() {
	}

	/**
	 * Sets only the table name. Every other field keeps its default of null, or 0 for insertId.
	 */
	public CommonParam(String physicalTableName) {
		this.physical_table_name = physicalTableName;
	}

	/** 追加一项到list，list为null时新建 */
	protected static <T> List<KeyValue<String, T>> add(List<KeyValue<String, T>> list, String name, T value) {
		// The null check lets one helper both create and extend a list. Callers must store the
		// returned list back in the field, or the first entry is lost.
		if (list == null) {
			list = new ArrayList<KeyValue<String, T>>();
		}
		list.add(new KeyValue<String, T>(name, value));
		return list;
	}

	/** 条件：name = value (value为null时 IS NULL) */
	public CommonParam addEQ(String name, Object value) {
		this.propertysEqual = add(this.propertysEqual, name, value);
		return this;
	}

	/** 更新：SET name = value */
	public CommonParam addUpdate(String name, Object value) {
		this.updateKeyValues = add(this.updateKeyValues, name, value);
		return this;
	}

	/** 插入一列 */
	public CommonParam addInsert(String name, Object value) {
		// insertNames and insertValues stay parallel: index i in one list matches index i in the
		// other. Replace them together when using the setters.
		if (this.insertNames == null) {
			this.insertNames = new ArrayList<String>();
		}
		if (this.insertValues == null) {
			this.insertValues = new ArrayList<Object>();
		}
		this.insertNames.add(name);
		this.insertValues.add(value);
		return this;
	}

	/** 设置表名(physical_table_name) */
	public CommonParam setTableName(String tableName) {
		// SearchParam overrides this to return its own type, so chains keep access to
		// SearchParam's methods.
		this.physical_table_name = tableName;
		return this;
	}

	/** 通过Java序列化复制，得到与本对象无共享的副本 */
	public CommonParam deepClone() {
		try {
			// Every field and every list element must be Serializable. Otherwise writeObject fails
			// with an IOException, which is rethrown here as DaoException.
			return (CommonParam) ClassSerialize.getInstance().toObject(ClassSerialize.getInstance().toBytes(this));
		} catch (IOException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	public String getPhysical_table_name() {
		return physical_table_name;
	}

	public void setPhysical_table_name(String physical_table_name) {
		this.physical_table_name = physical_table_name;
	}

	public String getDbid() {
		return dbid;
	}

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

	/**
	 * The value is boxed so that null can mean "not set". Unboxing a null result into boolean
	 * would throw.
	 */
	public Boolean getHighPriorty() {
		return highPriorty;
	}

	public void setHighPriorty(Boolean highPriorty) {
		this.highPriorty = highPriorty;
	}

	public String getGroup_by() {
		return group_by;
	}

	public void setGroup_by(String group_by) {
		this.group_by = group_by;
	}

	public String getHaving() {
		return having;
	}

	public void setHaving(String having) {
		this.having = having;
	}

	public String getOrder_by() {
		return order_by;
	}

	public void setOrder_by(String order_by) {
		this.order_by = order_by;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this parameter.
	 */
	public List<String> getSelectFields() {
		return selectFields;
	}

	/**
	 * Stores the caller's list as it is, so later changes to that list show up here.
	 */
	public void setSelectFields(List<String> selectFields) {
		this.selectFields = selectFields;
	}

	public String getWhereString() {
		return whereString;
	}

	public void setWhereString(String whereString) {
		this.whereString = whereString;
	}

	public List<String> getInsertNames() {
		return insertNames;
	}

	public void setInsertNames(List<String> insertNames) {
		this.insertNames = insertNames;
	}

	public List<Object> getInsertValues() {
		return insertValues;
	}

	public void setInsertValues(List<Object> insertValues) {
		this.insertValues = insertValues;
	}

	/**
	 * Stays 0 until a caller writes back the new row id.
	 */
	public long getInsertId() {
		return insertId;
	}

	public void setInsertId(long insertId) {
		this.insertId = insertId;
	}

	public List<KeyValue<String, Object>> getUpdateKeyValues() {
		return updateKeyValues;
	}

	public void setUpdateKeyValues(List<KeyValue<String, Object>> updateKeyValues) {
		this.updateKeyValues = updateKeyValues;
	}

	public List<KeyValue<String, Object>> getPropertysEqual() {
		return propertysEqual;
	}

	/**
	 * Replaces the whole equal list, dropping any conditions added earlier through addEQ.
	 */
	public void setPropertysEqual(List<KeyValue<String, Object>> propertysEqual) {
		this.propertysEqual = propertysEqual;
	}

	public List<KeyValue<String, Object>> getPropertysNotEqual() {
		return propertysNotEqual;
	}

	public void setPropertysNotEqual(List<KeyValue<String, Object>> propertysNotEqual) {
		this.propertysNotEqual = propertysNotEqual;
	}

	public List<KeyValue<String, Object>> getPropertysLike() {
		return propertysLike;
	}

	public void setPropertysLike(List<KeyValue<String, Object>> propertysLike) {
		this.propertysLike = propertysLike;
	}

	public List<KeyValue<String, Object>> getPropertysLeftLike() {
		return propertysLeftLike;
	}

	public void setPropertysLeftLike(List<KeyValue<String, Object>> propertysLeftLike) {
		this.propertysLeftLike = propertysLeftLike;
	}

	public List<KeyValue<String, Object>> getPropertysRightLike() {
		return propertysRightLike;
	}

	public void setPropertysRightLike(List<KeyValue<String, Object>> propertysRightLike) {
		this.propertysRightLike = propertysRightLike;
	}

	public List<KeyValue<String, Object>> getPropertysGT() {
		return propertysGT;
	}

	public void setPropertysGT(List<KeyValue<String, Object>> propertysGT) {
		this.propertysGT = propertysGT;
	}

	public List<KeyValue<String, Object>> getPropertysGTE() {
		return propertysGTE;
	}

	public void setPropertysGTE(List<KeyValue<String, Object>> propertysGTE) {
		this.propertysGTE = propertysGTE;
	}

	public List<KeyValue<String, Object>> getPropertysLT() {
		return propertysLT;
	}

	public void setPropertysLT(List<KeyValue<String, Object>> propertysLT) {
		this.propertysLT = propertysLT;
	}

	public List<KeyValue<String, Object>> getPropertysLTE() {
		return propertysLTE;
	}

	public void setPropertysLTE(List<KeyValue<String, Object>> propertysLTE) {
		this.propertysLTE = propertysLTE;
	}

	public List<KeyValue<String, List<Object>>> getPropertysIn() {
		return propertysIn;
	}

	public void setPropertysIn(List<KeyValue<String, List<Object>>> propertysIn) {
		this.propertysIn = propertysIn;
	}

	public List<KeyValue<String, List<Object>>> getPropertysNotIn() {
		return propertysNotIn;
	}

	public void setPropertysNotIn(List<KeyValue<String, List<Object>>> propertysNotIn) {
		this.propertysNotIn = propertysNotIn;
	}

}
