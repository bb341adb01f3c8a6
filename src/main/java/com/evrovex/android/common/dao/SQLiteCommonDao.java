/*
 * Implements CommonDao on an Android SQLiteDatabase. Reads turn a CommonParam's condition lists
 * into a WHERE string with bound string parameters, run the query, and map each cursor row into a
 * Map or a JavaBean through its setters. Writes pass values through ContentValues or execSQL,
 * converting Java types to SQLite storage types. After each successful write, table triggers are
 * looked up from the environment context: synchronous ones run inline and asynchronous ones are
 * handed to the work thread pool. Paging may run a count query first and then applies an
 * "offset,limit" clause, and transactions are delegated to the single shared database handle.
 */
package com.evrovex.android.common.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovex.android.common.EnvContext;
import com.evrovex.android.common.EnvContextUtil;
import com.evrovex.android.common.JavaBeanUtil;
import com.evrovex.android.common.LogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;

/**
 * 基于SQLite的通用数据库操作实现
 * 
 */
public class SQLiteCommonDao implements CommonDao {
	
	/** 更新操作 */
	private static final String OP_UPDATE = "update";
	
	/** 删除操作 */
	private static final String OP_DELETE = "delete";
	
	/** 对于sql文来说 from关键字 */
	private static final String SQL_FROM = "FROM";
	
	/** 对于sql文来说 into关键字 */
	private static final String SQL_INTO = "INTO";

	/** 左括号 */
	private static final char SQL_OPEN_PAREN = '(';
	
	/** 分号 */
	private static final char SQL_SEMICOLON = ';';
	
	/** 插入操作 */
	private static final String OP_INSERT = "insert";
	
	/**
	 * The database handle that every query, write and transaction call on this instance goes
	 * through; it is set once by the constructor and never replaced.
	 */
	private SQLiteDatabase db;

	/**
	 * Stores the handle as given, without a null check.
	 */
	public SQLiteCommonDao(SQLiteDatabase db) {
		this.db = db;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return this.db;
	}
	
	/**
	 * 查询 普通结果集
	 * 
	 * @param searchParam
	 * @param rowClass 返回结果集对象类型
	 * @param pagination 分页信息[可选]
	 * @return
	 * @throws DaoException
	 */
	public <T> List<T> selectDatas(CommonParam searchParam, Class<T> rowClass, Pagination pagination) throws DaoException {
		// Collects every row into a new ArrayList; the row class decides whether rows are built as
		// Maps or as beans.
		ResultRowHandler<T, List<T>> resultHandler= new CollectionResultRowHandler<T, List<T>>(
				rowClass, new ArrayList<T>());
		selectDatas(searchParam, resultHandler, pagination);
		return resultHandler.getResult();
	}
	
	/**
	 * 查询 普通结果集
	 * 
	 * @param searchParam
	 * @param resultHandler 结果处理器
	 * @param pagination 分页信息[可选]
	 * @throws DaoException
	 */
	public <T, R> void selectDatas(CommonParam searchParam, ResultRowHandler<T, R> resultHandler, Pagination pagination) throws DaoException {
		try {
			// These checks sit inside the try, so their DaoExceptions reach the caller unchanged
			// through the instanceof branch of the catch below.
			String tableName= searchParam.getPhysical_table_name();
			if (tableName == null || tableName.length() == 0) {
				throw new DaoException("unknown tableName: " + tableName);
			}
			if (resultHandler == null) {
				throw new DaoException("resultHandler is null");
			}
			if (resultHandler.getRowClassType() == null) {
				throw new DaoException("resultHandler.rowClassType not define");
			}
			//where 部分
			KeyValue<String/*where sql*/, String[] /*params*/> whereEntry= createWhereSqlEntry(searchParam);
			String whereSql= whereEntry.getKey();
			String[] params= whereEntry.getValue();
			String groupBy= searchParam.getGroup_by();
			String having= searchParam.getHaving();
			String orderBy= searchParam.getOrder_by();
			String limit= null;
			if (pagination != null) {
				//需要查询记录数（即，第一次查询）
				if (pagination.isNeedQueryCount()) {
					// When the first select field starts with "distinct " (checked trimmed and
					// lowercased), that field is counted, so "DISTINCT name" gives "COUNT(DISTINCT
					// name) AS count" and the total matches the distinct rows; any other case
					// falls back to COUNT(*).
					String countColumn= null;
					if (searchParam.getSelectFields() != null && !searchParam.getSelectFields().isEmpty()) {
						String fitstField= searchParam.getSelectFields().get(0);
						if (fitstField != null && fitstField.length() > 0 && fitstField.toLowerCase().trim().startsWith("distinct ")) {
							countColumn= "COUNT(" + fitstField + ") AS count";
						}
					}
					if (countColumn == null || countColumn.length() == 0) {
						countColumn= "COUNT(*) AS count";
					}
					long recordsCount= 0;
					// The count query reuses the same WHERE string and params but ignores group
					// by, having and order by, so a grouped query is counted by raw matching rows.
					Cursor countCursor= db.query(false, tableName, new String[] {countColumn}, whereSql, params, null, null, null, null);
					if (countCursor != null) {
						try {
							if (countCursor.moveToFirst()) {
								// Takes the first non-null value of the column aliased "count";
								// the total stays 0 if the cursor has no rows.
								do {
									int countIndex= countCursor.getColumnIndex("count");
									if (!countCursor.isNull(countIndex)) {
										recordsCount= countCursor.getLong(countIndex);
										break;
									}
								} while (countCursor.moveToNext());
							}
						} finally {
							countCursor.close();
						}
					}
					pagination.setRecordsCount(recordsCount);
				}
				// Runs on every paged call, including calls that skip the count query, so it works
				// from whatever records count the Pagination already holds.
				pagination.calculatePage();
				// SQLite reads "a,b" as offset a and row count b, so offset 20 and limit 10 give
				// "20,10": skip 20 rows and return the next 10.
				limit= pagination.getOffset() + "," + pagination.getLimit();
			} else {
				// Without pagination the caller's limit string is passed through unchanged; an
				// empty string becomes null so that no LIMIT clause is added.
				limit= searchParam.getLimit();
				if (limit == null || limit.length() == 0) {
					limit= null;
				}
			}
			// A null column array makes the query return all columns.
			String[] selectColumns= null;
			if (searchParam.getSelectFields() != null && searchParam.getSelectFields().size() > 0) {
				selectColumns= new String[searchParam.getSelectFields().size()];
				searchParam.getSelectFields().toArray(selectColumns);
			}
			Cursor cursor = db.query(false, tableName, selectColumns, whereSql,
					params, groupBy, having, orderBy, limit);

			// setCursor always closes the cursor, including when row mapping throws.
			setCursor(cursor, resultHandler);
		} catch (Exception e) {
			// Any non-DAO failure, including reflection and SQLite errors, is wrapped so callers
			// only deal with DaoException.
			if (e instanceof DaoException) {
				throw (DaoException)e;
			} else {
				throw new DaoException(e.getMessage(), e);
			}
		}
	}

	
	/**
	 * 将cursor的各行转换为rowClassType对象（Map或JavaBean）交给resultHandler处理，处理完毕后关闭cursor
	 */
	@SuppressWarnings("unchecked")
	public <T, R> void setCursor(Cursor cursor, ResultRowHandler<T, R> resultHandler) throws Exception {
		// A null cursor leaves the handler untouched and returns without error.
		if (cursor != null) {
			try {
				T row= null;
				Object columnValue= null;
				// A one-element argument array is reused for every setter call, because each
				// setter is invoked with exactly one value.
				Object[] columnValueParam= new Object[]{columnValue};
				// Decided once per cursor; every row of a call uses the same mapping path.
				boolean isMapClassType= Map.class.isAssignableFrom(resultHandler.getRowClassType());
				// If the handler refuses before the first row, no row is read at all.
				if (cursor.moveToFirst() && resultHandler.isHandleNextRow()) {
					//按行循环
					do {
						if (isMapClassType) {
							Map row0= null;
							//map类型
							if (resultHandler.getRowClassType().isInterface()) {
								//只支持LinkedHashMap
								if (Map.class.equals(resultHandler.getRowClassType())) {
									row= (T)(new LinkedHashMap());
									row0= (Map) row;
								} else {
									throw new DaoException("It cannot be a sub interface of a map.  Must define the implementation class of a specific map, but MapType:" + resultHandler.getRowClassType());
								}
							} else {
								if (Modifier.isAbstract(resultHandler.getRowClassType().getModifiers())) {
									throw new DaoException("cannot be use abstract Map class:" + resultHandler.getRowClassType());
								}
								row= resultHandler.getRowClassType().newInstance();
								row0= (Map)row;
							}
							// Each cell is typed by its own SQLite storage class: INTEGER becomes
							// Long, FLOAT becomes Double, BLOB becomes byte[], and TEXT or
							// anything else becomes String. A NULL cell still adds its key, with a
							// null value. Because SQLite types each value separately, one column
							// can yield different Java types across rows.
							int cols= cursor.getColumnCount();
							for (int j= 0; j < cols; j++) {
								String name= cursor.getColumnName(j);
								if (cursor.isNull(j)) {
									row0.put(name, null);
								} else {
									int fieldType= cursor.getType(j);
									if (fieldType == Cursor.FIELD_TYPE_STRING) {
										row0.put(name, cursor.getString(j));
									} else if (fieldType == Cursor.FIELD_TYPE_INTEGER) {
										row0.put(name, Long.valueOf(cursor.getLong(j)));
									} else if (fieldType == Cursor.FIELD_TYPE_FLOAT) {
										row0.put(name, Double.valueOf(cursor.getDouble(j)));
									} else if (fieldType == Cursor.FIELD_TYPE_BLOB) {
										row0.put(name, cursor.getBlob(j));
									} else {
										row0.put(name, cursor.getString(j));
									}
								}
							}
						} else {
							// Bean path: a new instance per row. Columns are matched to properties
							// by exact column name through the map from JavaBeanUtil. Columns with
							// no setter are ignored, and properties with no matching column keep
							// the values set by the constructor.
							row= resultHandler.getRowClassType().newInstance();
							Map<String, JavaBeanUtil.GetSetMethod> getSetMethods= JavaBeanUtil.getGetSetMethods(resultHandler.getRowClassType());
							int cols= cursor.getColumnCount();
							Class<?> paramType= null;
							//表字段循环，列转成bean的field
							for (int j= 0; j < cols; j++) {
								columnValue= null;
								String name= cursor.getColumnName(j);
								JavaBeanUtil.GetSetMethod getSetMethod= getSetMethods.get(name);
								if (getSetMethod != null) {
									Method setMethod= getSetMethod.getSetMethod();
									if (setMethod != null) {
										//参数类型
										paramType= setMethod.getParameterTypes()[0];
										if (String.class.equals(paramType)) {
											if (!cursor.isNull(j)) columnValue= cursor.getString(j);
										} else if (Long.class.equals(paramType) || long.class.equals(paramType)) {
											if (Long.class.equals(paramType)) {
												if (!cursor.isNull(j)) columnValue= Long.valueOf(cursor.getLong(j));
											} else {
												columnValue= Long.valueOf(cursor.getLong(j));
											}
										} else if (Integer.class.equals(paramType) || int.class.equals(paramType)) {
											if (Integer.class.equals(paramType)) {
												if (!cursor.isNull(j)) columnValue= Integer.valueOf(cursor.getInt(j));
											} else {
												columnValue= Integer.valueOf(cursor.getInt(j));
											}
										} else if (Short.class.equals(paramType) || short.class.equals(paramType)) {
											if (Short.class.equals(paramType)) {
												if (!cursor.isNull(j)) columnValue= Short.valueOf(cursor.getShort(j));
											} else {
												columnValue= Short.valueOf(cursor.getShort(j));
											}
										} else if (Byte.class.equals(paramType) || byte.class.equals(paramType)) {
											if (Byte.class.equals(paramType)) {
												// Bytes are read as a short and then narrowed, so a
												// stored 300 arrives as 44.
												if (!cursor.isNull(j)) columnValue= Byte.valueOf((byte)cursor.getShort(j));
											} else {
												columnValue= Byte.valueOf((byte)cursor.getShort(j));
											}
										} else if (Double.class.equals(paramType) || double.class.equals(paramType)) {
											if (Double.class.equals(paramType)) {
												if (!cursor.isNull(j)) columnValue= Double.valueOf(cursor.getDouble(j));
											} else {
												columnValue= Double.valueOf(cursor.getDouble(j));
											}
										} else if (Float.class.equals(paramType) || float.class.equals(paramType)) {
											if (Float.class.equals(paramType)) {
												if (!cursor.isNull(j)) columnValue= Float.valueOf(cursor.getFloat(j));
											} else {
												columnValue= Float.valueOf(cursor.getFloat(j));
											}
										} else if (Boolean.class.equals(paramType) || boolean.class.equals(paramType)) {
											if (Boolean.class.equals(paramType)) {
												// Any non-zero short is true, so 1 and -1 both map
												// to true, matching the 1/0 written for Booleans.
												// The value is read as a short first, so a stored
												// 65536 narrows to 0 and maps to false.
												if (!cursor.isNull(j)) columnValue= Boolean.valueOf(cursor.getShort(j) == 0 ? false : true);
											} else {
												columnValue= Boolean.valueOf(cursor.getShort(j) == 0 ? false : true);
											}
										} else if (BigDecimal.class.equals(paramType)) {
											// The BigDecimal is built from the double's decimal
											// string, so precision is limited to a double; a
											// stored 0.1 gives BigDecimal("0.1") rather than the
											// binary expansion.
											if (!cursor.isNull(j)) columnValue= new BigDecimal(String.valueOf(cursor.getDouble(j)));
										} else if (Date.class.equals(paramType)) {
											// All date types read the column as epoch
											// milliseconds, matching the getTime() value the write
											// paths store.
											if (!cursor.isNull(j)) columnValue= new Date(cursor.getLong(j));
										} else if (Time.class.equals(paramType)) {
											if (!cursor.isNull(j)) columnValue= new Time(cursor.getLong(j));
										} else if (Timestamp.class.equals(paramType)) {
											if (!cursor.isNull(j)) columnValue= new Timestamp(cursor.getLong(j));
										} else if (java.util.Date.class.equals(paramType)) {
											if (!cursor.isNull(j)) columnValue= new java.util.Date(cursor.getLong(j));
										} else if (byte[].class.equals(paramType)) {
											if (!cursor.isNull(j)) columnValue= cursor.getBlob(j);
										} else {
											// An unsupported setter type fails the whole query as
											// soon as a column maps to it, even when that cell is
											// NULL.
											throw new DaoException("Not support po type! po class:" + resultHandler.getRowClassType() + " column:" + name + " mapping type:" + paramType);
										}
										// columnValue is null here for a NULL cell with a wrapper
										// or object parameter type, so the setter receives null.
										columnValueParam[0]= columnValue;
										setMethod.invoke(row, columnValueParam);
									}
								}
							}
						}
						//处理结果集
						resultHandler.handle(row);
						if (!resultHandler.isHandleNextRow()) {
							break;
						}
					} while (cursor.moveToNext());
				}
			} finally {
				// Closing in finally releases the cursor on normal completion, on an early stop
				// and on any mapping exception.
				cursor.close();
			}
		}
	}
	

	/**
	 * 
	 <pre>
	 	执行sql查询，返回一个List<T>，T= resultType
	 </pre>
	 
	 * @param sql
	 * @param sqlParams sql中？模式（预处理sql）的各个参数。可以为null，表示没有参数
	 * @param resultType 结果对象类型
	 * @return
	 * @throws DaoException
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> selectDatasBySql(String sql, Object[] sqlParams,
			Class<T> resultType) throws DaoException {
		try {
			if (resultType == null) {
				throw new DaoException("resultType is null");
			}
			if (sql == null || sql.length() == 0) {
				throw new DaoException("sql is null or empty!");
			}
			String[] paramStrings= null;
			if (sqlParams != null && sqlParams.length > 0) {
				paramStrings= new String[sqlParams.length];
				for (int i = 0; i < sqlParams.length; i++) {
					Object param= sqlParams[i];
					// Parameters are bound as strings: a Boolean becomes "1" or "0", any
					// java.util.Date (including the java.sql subclasses) becomes its epoch
					// milliseconds, and anything else uses toString; a null element stays null.
					// For example, true binds as "1".
					paramStrings[i]= param == null ? null :
						(param instanceof Boolean ? ((Boolean)param ? "1" : "0") : (
								param instanceof java.util.Date ? String.valueOf(((java.util.Date)param).getTime()) : 
									param.toString())
						);
				}
			}
			ResultRowHandler<T, List<T>> resultHandler= new CollectionResultRowHandler<T, List<T>>(
					resultType, new ArrayList<T>());
			// rawQuery runs the SQL as given, so unlike selectDatas there is no table-name check
			// or paging; setCursor closes the cursor.
			setCursor(db.rawQuery(sql, paramStrings), resultHandler);
			return resultHandler.getResult();
		} catch (Exception e) {
			if (e instanceof DaoException) {
				throw (DaoException)e;
			} else {
				throw new DaoException(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * 记录数查询
	 * 
	 * @param searchParam
	 * @return
	 * @throws DaoException
	 */
	public long selectDatasCount(CommonParam searchParam) throws DaoException {
		try {
			String tableName= searchParam.getPhysical_table_name();
			if (tableName == null || tableName.length() == 0) {
				throw new DaoException("unknown tableName: " + tableName);
			}
			KeyValue<String/*where sql*/, String[]> whereEntry = createWhereSqlEntry(searchParam);
			String whereSql= whereEntry.getKey();
			String[] params= whereEntry.getValue();
			//执行count查询
			String countColumn= null;
			// A custom count is used only when there is exactly one select field of the form
			// COUNT(expr). For example, " count( DISTINCT id ) " trims to "count( DISTINCT id )":
			// '(' is at index 5, the text before it uppercases to "COUNT", and the inner text
			// gives "COUNT(DISTINCT id) AS count". Any other single field, or several fields,
			// falls back to COUNT(*).
			if (searchParam.getSelectFields() != null && searchParam.getSelectFields().size() == 1) {
				String selectField= searchParam.getSelectFields().get(0);
				if (selectField != null) {
					selectField= selectField.trim();
					int index= selectField.indexOf(SQL_OPEN_PAREN);
					boolean success= false;
					// An index below 5 cannot leave room for the five letters of COUNT before the
					// parenthesis.
					if (index >= 5) {
						String name= selectField.substring(0, index);
						if ("COUNT".equals(name.trim().toUpperCase())) {
							int index0= selectField.indexOf(')');
							if (index0 > index) {
								name= selectField.substring(index + 1, index0).trim();
								if (name.length() > 0) {
									countColumn= "COUNT(" + name + ") AS count";
									success= true;
								}
							}
						}
					}
					if (!success) {
						countColumn= null;
					}
				}
			}
			if (countColumn == null) {
				countColumn= "COUNT(*) AS count";
			}
			long recordsCount= 0;
			// Unlike selectDatas, the value is read from column 0 rather than by the "count"
			// alias.
			Cursor countCursor= db.query(false, tableName, new String[] {countColumn}, whereSql, params, null, null, null, null);
			if (countCursor != null) {
				try {
					if (countCursor.moveToFirst()) {
						do {
							if (!countCursor.isNull(0)) {
								recordsCount= countCursor.getLong(0);
								break;
							}
						} while (countCursor.moveToNext());
					}
				} finally {
					countCursor.close();
				}
			}
			return recordsCount;
		} catch (Exception e) {
			if (e instanceof DaoException) {
				throw (DaoException)e;
			} else {
				throw new DaoException(e.getMessage(), e);
			}
		}
		
	}
	
	/**
	 * 将searchParam解析成where sql内容及其参数
	 * 
	 * @param searchParam
	 * @return
	 * @throws DaoException
	 */
	protected static KeyValue<String, String[]> createWhereSqlEntry(CommonParam searchParam) throws DaoException {
		// Conditions are joined with AND in a fixed order: equal, not equal, the three LIKE forms,
		// >, >=, <, <=, IN, NOT IN, and finally the free-form where string. Parameter order always
		// matches placeholder order because each helper appends the SQL and its parameter in the
		// same pass.
		if (searchParam == null) {
			throw new DaoException("searchParam is null");
		}
		StringBuilder whereStringBuilder= new StringBuilder(128);
		List<String> params= new ArrayList<String>();
		
		addAndWhereSql(searchParam.getPropertysEqual(), whereStringBuilder, params, "=");//等于
		addAndWhereSql(searchParam.getPropertysNotEqual(), whereStringBuilder, params, "<>");//不等于
		addAndWhereSql(searchParam.getPropertysLike(), whereStringBuilder, params, "LIKE");//Like操作，使用通配符%
		addAndWhereSql(searchParam.getPropertysLeftLike(), whereStringBuilder, params, "L_LIKE");//Like操作，使用通配符%
		addAndWhereSql(searchParam.getPropertysRightLike(), whereStringBuilder, params, "R_LIKE");//Like操作，使用通配符%
		addAndWhereSql(searchParam.getPropertysGT(), whereStringBuilder, params, ">");//大于
		addAndWhereSql(searchParam.getPropertysGTE(), whereStringBuilder, params, ">=");//大于等于
		addAndWhereSql(searchParam.getPropertysLT(), whereStringBuilder, params, "<");//小于
		addAndWhereSql(searchParam.getPropertysLTE(), whereStringBuilder, params, "<=");//小于等于
		addAndWhereSql(searchParam.getPropertysIn(), whereStringBuilder, params, "IN");//in
		addAndWhereSql(searchParam.getPropertysNotIn(), whereStringBuilder, params, "NOT IN");//not in
		
		//追加其他where部分语句片段
		String whereString = searchParam.getWhereString();
		if (whereString != null) {
			whereString= whereString.trim();
			if (whereString.length() > 0) {
				boolean hasAnd= false;
				boolean hasOr= false;
				// A leading "AND " or "OR " (any case, followed by a space) is detected so it can
				// be dropped when nothing precedes it. For example, with an empty builder "and
				// status = 1" becomes "status = 1"; after "a = ?", "OR b = 2" yields "a = ? OR b =
				// 2", while a string with no connector is prefixed with " AND ".
				if (whereString.length() >= 4) {//AND 
					hasAnd= "AND ".equals(whereString.substring(0, 4).toUpperCase());
				}
				if (!hasAnd) {
					if (whereString.length() >= 3) {//OR 
						hasOr= "OR ".equals(whereString.substring(0, 3).toUpperCase());
					}
				}
				if (whereStringBuilder.length() == 0) {
					//第一个参数
					if (hasAnd) {
						whereStringBuilder.append(whereString.substring(4).trim());
					} else if (hasOr) {
						whereStringBuilder.append(whereString.substring(3).trim());
					} else {
						whereStringBuilder.append(whereString);
					}
				} else {
					//前面已经有条件，直接追加
					if (hasAnd || hasOr) {
						whereStringBuilder.append(' ').append(whereString);
					} else {
						whereStringBuilder.append(" AND ").append(whereString);
					}
				}
			}
		}
		// With no conditions this returns an empty string and null params; the Android query,
		// update and delete calls treat an empty WHERE as no WHERE clause, so every row is
		// affected.
		return new KeyValue<String, String[]>(whereStringBuilder.toString(), 
				params.isEmpty() ? null : params.toArray(new String[params.size()]));
	}
	
	/**
	 * 遍历props list， 添加内容到builder
	 * 
	 * @param props
	 * @param builder
	 * @param params
	 * @param operator
	 * @throws DaoException
	 */
	private static <T> void addAndWhereSql(List<KeyValue<String, T>> props, 
			StringBuilder builder, List<String> params, String operator) throws DaoException {
		// A null or empty list adds nothing to the builder or to the params.
		if (props != null && !props.isEmpty()) {
			boolean isIn= "IN".equals(operator);
			boolean isNotIn= "NOT IN".equals(operator);
			// For IN and NOT IN, each entry's value must be a List. Entries whose list is null or
			// empty are skipped entirely, adding no condition rather than matching nothing. Null
			// elements are written literally as NULL; the others become ? with a string parameter.
			// For example, "id" with [1, null, 3] gives "id IN (?,NULL,?)" with params "1" and
			// "3".
			if (isIn || isNotIn) {
				List<T> values= null;
				String nullStr= null;
				for (KeyValue<String, T> entry : props) {
					values= (List<T>)entry.getValue();
					if (values != null && !values.isEmpty()) {
						if (builder.length() > 0) {
							builder.append(" AND ");
						}
						builder.append(entry.getKey()).append(' ').append(operator).append(' ');
						builder.append(SQL_OPEN_PAREN);
						int i= 0;
						for (Object o : values) {
							if (i > 0) {
								builder.append(',');
							}
							if (o == null) {
								if (nullStr == null) {
									nullStr= "NULL";
								}
								builder.append(nullStr);
							} else {
								builder.append('?');
								String dataValue= o instanceof Boolean ? ((Boolean)o ? "1" : "0") : (
										o instanceof java.util.Date ? String.valueOf(((java.util.Date)o).getTime()) : o.toString()
								);
								params.add(dataValue);
							}
							i++;
						}
						builder.append(')');
					}
				}
			} else {
				// Local operator codes: the three LIKE forms all emit SQL LIKE and differ only in
				// where % is added to the parameter. For >, >=, < and <= the code stays 0 and the
				// operator text is used as given.
				final int OP_EQ= 1;// =
				final int OP_NE= 2;// <>
				final int OP_LIKE1= 3;// like ，查询：%value
				final int OP_LIKE2= 4;// like ，查询：value%
				final int OP_LIKE3= 5;// like ，查询：%value%
				int op= 0;
				if ("=".equals(operator)) {
					op= OP_EQ;
				} else if ("<>".equals(operator)) {
					op= OP_NE;
				} else if ("L_LIKE".equals(operator)) {
					op= OP_LIKE1;
					operator= "LIKE";
				} else if ("R_LIKE".equals(operator)) {
					op= OP_LIKE2;
					operator= "LIKE";
				} else if ("LIKE".equals(operator)) {
					op= OP_LIKE3;
					operator= "LIKE";
				}
				String nullIs= null;
				String notNullIs= null;
				String percent= null;
				for (KeyValue<String, T> entry : props) {
					if (builder.length() > 0) {
						builder.append(" AND ");
					}
					builder.append(entry.getKey());
					// A null value turns = into IS NULL and <> into IS NOT NULL, with no parameter
					// added; for example, ("name", null) with "=" gives "name IS NULL". Every
					// other operator with a null value throws.
					if (entry.getValue() == null) {
						if (op == OP_EQ) {// =
							if (nullIs == null) {
								nullIs= " IS NULL";
							}
							builder.append(nullIs);
						} else if (op == OP_NE){// <>
							if (notNullIs == null) {
								notNullIs= " IS NOT NULL";
							}
							builder.append(notNullIs);
						} else {
							throw new DaoException(entry.getKey() + " " + operator + "  ${value} is null");
						}
					}
					else {
						builder.append(' ').append(operator).append(' ');
						builder.append('?');
						// L_LIKE binds "%abc" (ends with), R_LIKE binds "abc%" (starts with), and
						// LIKE binds "%abc%" (contains). % or _ inside the value are not escaped,
						// so they keep their wildcard meaning.
						if (op == OP_LIKE1) {//查询：%value
							if (percent == null) {
								percent= "%";
							}
							params.add(percent + entry.getValue().toString());
						} else if (op == OP_LIKE2) {//查询：value%
							if (percent == null) {
								percent= "%";
							}
							params.add(entry.getValue().toString() + percent);
						} else if (op == OP_LIKE3) {//查询：%value%
							if (percent == null) {
								percent= "%";
							}
							params.add(percent + entry.getValue().toString() + percent);
						} else {
							// Other operators use the same string conversion as IN lists: Boolean
							// becomes "1" or "0" and Date becomes epoch milliseconds.
							params.add(entry.getValue() instanceof Boolean ? ((Boolean)entry.getValue() ? "1" : "0") : (
									entry.getValue() instanceof java.util.Date ? String.valueOf(((java.util.Date)entry.getValue()).getTime()) : entry.getValue().toString()
									)
								);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 将data转换为SQLite支持的数据类型
	 * 
	 * @param data
	 * @return
	 * @throws DaoException
	 */
	protected Object getSqliteSupportValue(Object data) throws DaoException {
		// Normalizes values for execSQL binding: whole-number types become Long, Float becomes
		// Double, Boolean becomes 1L or 0L, BigDecimal becomes a double (so precision is limited
		// to a double), any java.util.Date becomes epoch milliseconds, and String and byte[] pass
		// through unchanged; any other type throws.
		if (data == null) {//null: Cursor.FIELD_TYPE_NULL
			return null;
		}
		
		//String: Cursor.FIELD_TYPE_STRING
		if (data instanceof String) {
			return data;
		} 
		//Integer、Long、Short、Byte： Cursor.FIELD_TYPE_INTEGER 
		if (data instanceof Integer) {
			return ((Integer)data).longValue();
		} else if (data instanceof Long) {
			return data;
		} else if (data instanceof Short) {
			return ((Short)data).longValue();
		} else if (data instanceof Byte) {
			return ((Byte)data).longValue();
		}
		//Float、Double： Cursor.FIELD_TYPE_FLOAT 
		if (data instanceof Float) {
			return ((Float)data).doubleValue();
		} else if (data instanceof Double) {
			return data;
		}
		//Boolean： 1:true, 0:false
		if (data instanceof Boolean) {
			return ((Boolean)data) ? 1L : 0L;
		}
		//BigDecimal： Cursor.FIELD_TYPE_FLOAT
		if (data instanceof BigDecimal) {
			return ((BigDecimal)data).doubleValue();
		}
		//java.util.Date
		if (data instanceof java.util.Date) {
			return ((java.util.Date)data).getTime();
		}
		//byte[]： Cursor.FIELD_TYPE_BLOB
		if (data instanceof byte[]) {
			return (byte[])data;
		}
		throw new DaoException("Not support obj type! data:" + data + ", data class:" + String.valueOf(data.getClass()));
	}
	
	/**
	 * Writes one value into ContentValues with the same type mapping as getSqliteSupportValue,
	 * which keeps writes in line with the conversions setCursor applies on reads. A null or empty
	 * field name is rejected, and a null value is stored explicitly as SQL NULL.
	 */
	protected static void setSqlliteData(ContentValues cv, String fieldName, Object data) throws DaoException {
		if (fieldName == null || fieldName.length() == 0) {
			throw new DaoException("fieldName can not be null or empty");
		}
		if (data == null) {//null: Cursor.FIELD_TYPE_NULL
			cv.putNull(fieldName);
			return;
		}
		
		//String: Cursor.FIELD_TYPE_STRING
		if (data instanceof String) {
			cv.put(fieldName, (String)data);
			return;
		} 
		//Integer、Long、Short、Byte： Cursor.FIELD_TYPE_INTEGER 
		if (data instanceof Integer) {
			cv.put(fieldName, ((Integer)data).longValue());
			return;
		} else if (data instanceof Long) {
			cv.put(fieldName, (Long)data);
			return;
		} else if (data instanceof Short) {
			cv.put(fieldName, ((Short)data).longValue());
			return;
		} else if (data instanceof Byte) {
			cv.put(fieldName, ((Byte)data).longValue());
			return;
		}
		//Float、Double： Cursor.FIELD_TYPE_FLOAT 
		if (data instanceof Float) {
			cv.put(fieldName, ((Float)data).doubleValue());
			return;
		} else if (data instanceof Double) {
			cv.put(fieldName, (Double)data);
			return;
		}
		//Boolean： 1:true, 0:false
		if (data instanceof Boolean) {
			cv.put(fieldName, ((Boolean)data) ? 1L : 0L);
			return;
		}
		//BigDecimal： Cursor.FIELD_TYPE_FLOAT
		if (data instanceof BigDecimal) {
			cv.put(fieldName, ((BigDecimal)data).doubleValue());
			return;
		}
		//date
		if (data instanceof java.util.Date) {
			cv.put(fieldName, ((java.util.Date)data).getTime());
			return;
		}
		//byte[]： Cursor.FIELD_TYPE_BLOB
		if (data instanceof byte[]) {
			cv.put(fieldName, (byte[])data);
			return;
		}
		throw new DaoException("Not support po type! column:" + fieldName + " data:" + data + ", data class:" + String.valueOf(data.getClass()));
	}
	
	/**
	 * 删除
	 * 
	 * @param searchParam
	 * @return
	 * @throws DaoException
	 */
	public int deleteData(CommonParam searchParam) throws DaoException {
		try {
			String tableName= searchParam.getPhysical_table_name();
			if (tableName == null || tableName.length() == 0) {
				throw new DaoException("unknown tableName: " + tableName);
			}
			KeyValue<String/*where sql*/, String[]> whereEntry = createWhereSqlEntry(searchParam);
			String whereSql= whereEntry.getKey();
			String[] params= whereEntry.getValue();
			// An empty WHERE deletes every row. The delete trigger (op code 4) fires after the
			// statement, even when no row was removed.
			int count= db.delete(tableName, whereSql, params);
			trigger(4, tableName, searchParam);//单表删除触发器
			return count;
		} catch (Exception e) {
			if (e instanceof DaoException) {
				throw (DaoException)e;
			} else {
				throw new DaoException(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * 新增
	 * 
	 * @param searchParam
	 * @return
	 * @throws DaoException
	 */
	public int insertData(CommonParam searchParam) throws DaoException {
		try {
			String tableName= searchParam.getPhysical_table_name();
			if (tableName == null || tableName.length() == 0) {
				throw new DaoException("unknown tableName: " + tableName);
			}
			if (searchParam.getInsertNames() == null || searchParam.getInsertNames().isEmpty() || 
					searchParam.getInsertValues() == null || searchParam.getInsertValues().isEmpty()) {
				throw new DaoException("InsertNames or InsertValues: is null or empty! insert table:" + tableName);
			}
			ContentValues cv = new ContentValues();
			// Names and values are paired by index, and the loop runs over the names list. A
			// shorter values list fails with an index error that is wrapped as a DaoException,
			// while extra values are ignored.
			for (int i= 0; i < searchParam.getInsertNames().size(); i++) {
				String field= searchParam.getInsertNames().get(i);
				Object value= searchParam.getInsertValues().get(i);
				setSqlliteData(cv, field, value);
			}
			// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so the
			// values are logged and a DaoException is raised here.
			long id= db.insert(tableName, null, cv);
			if (id == -1) {
				LogUtil.getLog().warn(cv);
				throw new DaoException("insert an error occurred! return -1, table: " + tableName);
			}
			// The new row id is stored on the param before the insert trigger runs, so triggers
			// receive a param that carries it.
			searchParam.setInsertId(id);
			trigger(1, tableName, searchParam);//单表新增触发器
			// A successful insert always counts as exactly one row.
			return 1;
		} catch (Exception e) {
			if (e instanceof DaoException) {
				throw (DaoException)e;
			} else {
				throw new DaoException(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * 更新
	 * 
	 * @param searchParam
	 * @return
	 * @throws DaoException
	 */
	public int updateData(CommonParam searchParam) throws DaoException {
		try {
			String tableName= searchParam.getPhysical_table_name();
			if (tableName == null || tableName.length() == 0) {
				throw new DaoException("unknown tableName: " + tableName);
			}
			if (searchParam.getUpdateKeyValues() == null || searchParam.getUpdateKeyValues().isEmpty()) {
				throw new DaoException("Missing field for SET required by update! tableName: " + tableName);
			}
			ContentValues cv = new ContentValues();
			// If a key repeats, the later put replaces the earlier value in the ContentValues.
			for (KeyValue<String, Object> entry : searchParam.getUpdateKeyValues()) {
				setSqlliteData(cv, entry.getKey(), entry.getValue());
			}
			//where 部分
			KeyValue<String/*where sql*/, String[]> whereEntry = createWhereSqlEntry(searchParam);
			String whereSql= whereEntry.getKey();
			String[] params= whereEntry.getValue();
			
			// An empty WHERE updates every row. The update trigger (op code 2) fires afterwards,
			// whatever the row count.
			int count= db.update(tableName, cv, whereSql, params);
			trigger(2, tableName, searchParam);//单表更新触发器
			return count;
		} catch (Exception e) {
			if (e instanceof DaoException) {
				throw (DaoException)e;
			} else {
				throw new DaoException(e.getMessage(), e);
			}
		}
	}

	/**
	 * 执行 delete insert update 语句
	 */
	@Override
	public void exeSql(String sql) throws DaoException {
		try {
			db.execSQL(sql);
			// The SQL trigger runs only if execSQL succeeds; it works out the operation and table
			// by parsing the SQL text itself.
			trigger(sql, null);//sql触发器
		} catch (Exception e) {
			if (e instanceof DaoException) {
				throw (DaoException)e;
			} else {
				throw new DaoException(e.getMessage(), e);
			}
		}
	}

	@Override
	public void exeSql(String sql, Object[] params) throws DaoException {
		// With no parameters this delegates to the single-argument form, so triggers receive null
		// parameters.
		if (params == null || params.length == 0) {
			exeSql(sql);
		} else {
			//将参数转换为SQLite支持的类型
			Object data= null;
			// Values are converted in place, so the caller's array holds the converted values
			// afterwards. A value of unsupported type throws before any SQL runs.
			for (int i = 0; i < params.length; i++) {
				data= params[i];
				Object newData= getSqliteSupportValue(data);
				if (newData != data) {
					params[i]= newData;
				}
			}
			try {
				db.execSQL(sql, params);
				trigger(sql, params);//sql触发器
			} catch (Exception e) {
				if (e instanceof DaoException) {
					throw (DaoException)e;
				} else {
					throw new DaoException(e.getMessage(), e);
				}
			}
		}
	}

	@Override
	public int doTransaction(Collection<CommonParam> insert,
			Collection<CommonParam> update, Collection<CommonParam> delete)
			throws DaoException {
		// Work runs in the order deletes, then updates, then inserts, and the returned total
		// counts rows deleted and updated plus one per insert. Any exception skips
		// setTransactionSuccessful, so endTransaction rolls back everything. When all three
		// collections are empty the transaction ends without being marked successful, with nothing
		// to commit.
		this.db.beginTransaction();
		boolean success= false;
		int count= 0;
		try {
			if (delete != null && !delete.isEmpty()) {
				success= true;
				for (CommonParam c : delete) {
					count += deleteData(c);
				}
			}
			if (update != null && !update.isEmpty()) {
				if (!success) {
					success= true;
				}
				for (CommonParam c : update) {
					count += updateData(c);
				}
			}
			if (insert != null && !insert.isEmpty()) {
				if (!success) {
					success= true;
				}
				for (CommonParam c : insert) {
					count += insertData(c);
				}
			}
			
			// Triggers have already fired inside the transaction at this point, so asynchronous
			// ones may start before the commit or rollback completes.
			if (success) {
				this.db.setTransactionSuccessful();
			}
		} finally {
			this.db.endTransaction();
		}
		return count;
	}

	/**
	 * 开始事物
	 */
	@Override
	public void beginTransaction() throws DaoException {
		// Callers must pair these calls: begin, then commitTransaction (which only marks success),
		// then endTransaction, typically in a finally; nothing is committed until endTransaction
		// runs.
		this.db.beginTransaction();
	}

	/**
	 * 执行事物
	 */
	@Override
	public void commitTransaction() throws DaoException {
		// Only marks the current transaction as successful; the write happens at endTransaction,
		// and without this mark endTransaction rolls back.
		this.db.setTransactionSuccessful();
	}

	/**
	 * 结束事物
	 */
	@Override
	public void endTransaction() throws DaoException {
		this.db.endTransaction();
	}
	
	/**
	 * insert、update、delete触发器
	 * 
	 * @param op OP_INSERT=1、OP_UPDATE=2、OP_DELETE=4
	 * @param tableName 表名
	 * @param searchParam
	 */
	protected static void trigger(int op, String tableName, CommonParam searchParam) {
		// Without an environment context or trigger manager, writes proceed and no trigger runs.
		EnvContext context= EnvContextUtil.getEnvContext();
		if (context == null) {
			return;
		}
		
		DbTableTriggerManager triggerManager= context.getDbTableTriggerManager();
		if (triggerManager == null) {
			return;
		}
		// Op codes are 1 for insert, 2 for update and 4 for delete. Synchronous triggers run in
		// list order on the caller's thread, and their exceptions are logged and swallowed, so a
		// failing trigger never fails the write.
		List<DbTableTrigger> triggers= triggerManager.getDbTableTrigger(tableName, op);
		if (triggers != null && !triggers.isEmpty()) {
			List<DbTableTrigger> asyncTriggers= null;
			for (DbTableTrigger trigger : triggers) {
				if (trigger.isAsyncTrigger()) {
					if (asyncTriggers == null) {
						asyncTriggers= new LinkedList<DbTableTrigger>();
					}
					asyncTriggers.add(trigger);
				} else {
					try {
						trigger.onUpdate(op, tableName, searchParam);
					} catch (Exception e) {
						LogUtil.getLog().warn(e.getMessage(), e);
					}
				}
			}
			
			if (asyncTriggers != null && !asyncTriggers.isEmpty()) {
				// Asynchronous triggers get searchParam.deepClone() rather than the instance the
				// synchronous triggers received.
				doAsyncTrigger(asyncTriggers, op, tableName, searchParam.deepClone());
			}
		}
	}
	
	/**
	 * insert、update、delete触发器，对于一个sql文来说
	 * 
	 * 只对insert，update，delete（不区分大小写）语句处理
	 * 
	 * @param singleSql insert、update、delete 单条sql文
	 * @param prameters
	 */
	protected static void trigger(String singleSql, Object[] prameters) {
		EnvContext context= EnvContextUtil.getEnvContext();
		if (context == null) {
			return;
		}
		
		DbTableTriggerManager triggerManager= context.getDbTableTriggerManager();
		if (triggerManager == null) {
			return;
		}
		// The first token split on spaces, tabs or newlines decides the operation, ignoring case.
		// Statements that begin any other way, such as a comment or REPLACE, fire no trigger. The
		// same tokenizer continues into getModifyOPTableName, which reads the following tokens.
		StringTokenizer stringTokenizer= new StringTokenizer(singleSql, " \n\r\t");
		String op= stringTokenizer.hasMoreTokens() ? stringTokenizer.nextToken() : null;
		
		Integer operationType= null;
		if (OP_INSERT.equalsIgnoreCase(op)) {
			operationType= 1;
		} else if (OP_UPDATE.equalsIgnoreCase(op)) {
			operationType= 2;
		} else if (OP_DELETE.equalsIgnoreCase(op)) {
			operationType= 4;
		}
		
		if (operationType != null) {//修改记录的操作
			//取得 insert、update、delete 操作的表名
			String tableName= getModifyOPTableName(stringTokenizer, op);
			if (tableName != null && tableName.length() > 0) {
				List<DbTableTrigger> triggers= triggerManager.getDbTableTrigger(tableName, operationType);
				if (triggers != null && !triggers.isEmpty()) {
					List<DbTableTrigger> asyncTriggers= null;
					for (DbTableTrigger trigger : triggers) {
						if (trigger.isAsyncTrigger()) {
							if (asyncTriggers == null) {
								asyncTriggers= new LinkedList<DbTableTrigger>();
							}
							asyncTriggers.add(trigger);
						} else {
							try {
								trigger.onUpdate(operationType, tableName, prameters);
							} catch (Exception e) {
								LogUtil.getLog().warn("", e);
							}
						}
					}
					
					if (asyncTriggers != null && !asyncTriggers.isEmpty()) {
						// The parameter array is copied element by element before the hand-off, so
						// later changes to the caller's array do not reach the asynchronous
						// triggers; the elements themselves are shared.
						if (prameters != null) {
							Object[] copiedPrameters= new Object[prameters.length];
							for (int i= 0; i < prameters.length; i++) {
								copiedPrameters[i]= prameters[i];
							}
							prameters= copiedPrameters;
						}
						doAsyncTrigger(asyncTriggers, operationType, tableName, prameters);
					}
				}
			}
		}
	}
	
	/**
	 * 取得 insert、update、delete 操作的表名
	 * 
	 * @param stringTokenizer
	 * @param op
	 * @return
	 */
	private static String getModifyOPTableName(StringTokenizer stringTokenizer, String op) {
		// Reads the table name from the tokens after the verb. INSERT requires the next token to
		// be INTO and cuts the table token at '(', so "insert into t_user(id) values(?)" gives
		// "t_user". UPDATE takes the next token as it stands. DELETE requires FROM and cuts at
		// ';', so "delete from t_user;" gives "t_user". Forms such as "INSERT OR REPLACE" return
		// null, because the second token is not INTO.
		String text= null;
		if (stringTokenizer != null && op != null) {
			if (OP_INSERT.equalsIgnoreCase(op)) {//insert into tableName(colume1, ...) values...
				if (stringTokenizer.hasMoreTokens()) {
					text= stringTokenizer.nextToken();
					//into
					if (text != null && SQL_INTO.equalsIgnoreCase(text.trim())) {
						if (stringTokenizer.hasMoreTokens()) {
							text= stringTokenizer.nextToken();
							if (text != null) {
								text= text.trim();
								if (text.length() > 0) {
									int index= text.indexOf(SQL_OPEN_PAREN);
									if (index >= 0) {
										text= text.substring(0, index).trim();
									}
									if (text.length() > 0) {
										return text;
									}
								}
							}
						}
					}
				}
			} else if (OP_UPDATE.equalsIgnoreCase(op)) {//update tableName where...
				if (stringTokenizer.hasMoreTokens()) {
					text= stringTokenizer.nextToken();
					if (text != null) {
						text= text.trim();
						if (text.length() > 0) {
							return text;
						}
					}
				}
			} else if (OP_DELETE.equalsIgnoreCase(op)) {//delete from tableName where...
				if (stringTokenizer.hasMoreTokens()) {
					text= stringTokenizer.nextToken();
					//from
					if (text != null && SQL_FROM.equalsIgnoreCase(text.trim())) {
						if (stringTokenizer.hasMoreTokens()) {
							text= stringTokenizer.nextToken();
							if (text != null) {
								text= text.trim();
								if (text.length() > 0) {
									int index= text.indexOf(SQL_SEMICOLON);
									if (index >= 0) {
										text= text.substring(0, index).trim();
									}
									if (text.length() > 0) {
										return text;
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 依次执行triggers（辅助 AsyncTrigger）
	 * 
	 * @param triggers
	 * @param op
	 * @param tableName
	 * @param obj
	 */
	protected static void doTrigger0(final List<DbTableTrigger> triggers,
            final int op, final String tableName, final Object obj) {
        // Runs the triggers one after another; each exception is logged and does not stop the
        // triggers that follow.
        if (triggers != null && !triggers.isEmpty()) {
            for (DbTableTrigger trigger : triggers) {
                try {
                    trigger.onUpdate(op, tableName, obj);
                } catch (Exception e) {
                    LogUtil.getLog().warn("", e);
                }
            }
        }
    }
	
	/**
	 * 执行异步trigger
	 * 
	 * @param triggers
	 * @param op
	 * @param physicalTableName
	 * @param paramData {@link CommonParam}实例或sql参数数组
	 */
	protected static void doAsyncTrigger(final List<DbTableTrigger> triggers,
            final int op, final String physicalTableName,
            final Object paramData) {
        // Without a context or work pool, asynchronous triggers are dropped without any log entry.
        EnvContext context = EnvContextUtil.getEnvContext();
        if (context == null) {
        	return;
        }
    	ExecutorService threadPool = context.getWorkThreadPool();
    	if (threadPool == null) {
    		return;
    	}
    	try {
    		// All asynchronous triggers for one write share a single pooled task and run in list
    		// order; a rejected submission is logged instead of thrown.
    		threadPool.submit(new Runnable() {
    			@Override
    			public void run() {
    				doTrigger0(triggers, op, physicalTableName, paramData);
    			}
    		});
    	} catch (Exception e) {
    		LogUtil.getLog().warn(e.getMessage(), e);
    	}
	}
}
