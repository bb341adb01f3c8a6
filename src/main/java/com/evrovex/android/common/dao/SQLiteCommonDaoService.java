/*
 * Runs table-mapped CRUD, sequence, transaction and custom DAO operations against several
 * registered SQLite databases, each identified by a dbid. A public call first resolves the table
 * name and dbid, from a param or from the @Table annotation of a registered or returned po class.
 * It then picks a priority, submits a CommonParamTask to that database's
 * CommonSQLiteOpenHelperEntry, and waits up to 20 seconds on the returned future. Each entry owns
 * one single-thread executor and a task deque, so all work on one database runs serially, with
 * high-priority tasks jumping the queue. Tables must be registered with addTableNamePoMapper
 * before insert, update-by-key or sync calls, and a data source must be registered before any
 * operation on its dbid.
 */
package com.evrovex.android.common.dao;

import android.database.sqlite.SQLiteDatabase;

import com.evrovex.android.common.CancelAdvice;
import com.evrovex.android.common.EnvContextUtil;
import com.evrovex.android.common.JavaBeanMap;
import com.evrovex.android.common.JavaBeanUtil;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.OperationFutureHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>注意： 本类中， dbid和 physical_table_name 不能同时为空， 如果 dbid为空则必须填写 physical_table_name ，
 * 本类会智能匹配dbid的值，如果没有设置 physical_table_name不符合规范会抛出异常 <p/>
 */
public class SQLiteCommonDaoService implements CommonDaoService, DataSourceManager<CommonSQLiteOpenHelper> {
	private ConcurrentHashMap<String, Class<?>> tablePoClassMap = new ConcurrentHashMap<String, Class<?>>();
	/**
	 * Table name to its unmodifiable list of column names, taken from bean properties that have
	 * both a getter and a setter; drives insert building and per-column update comparison.
	 */
	private ConcurrentHashMap<String, List<String>> tableColumnNamesMap = new ConcurrentHashMap<String, List<String>>();
	/**
	 * Table name to its primary key names; addTableNamePoMapper stores a single "id" when the
	 * annotation lists none.
	 */
	private ConcurrentHashMap<String, String[]> tablePrimaryKeyNamesMap = new ConcurrentHashMap<String, String[]>();
	/**
	 * dbid to the entry that owns that database's helper, worker thread, task deque and sequence
	 * cache.
	 */
	private ConcurrentHashMap<String, CommonSQLiteOpenHelperEntry> sQLitesMap = new ConcurrentHashMap<String, CommonSQLiteOpenHelperEntry>();
	/**
	 * Serializes register so that checking for an existing entry and replacing it happen as one
	 * step.
	 */
	private final Object regdbLock = new Object();

	public SQLiteCommonDaoService() {
		super();
	}

	@Override
	public <T> List<T> selectList(SearchParam param, Class<T> returnClass,
				Pagination pagination) {
			try {
				// 设置支持按 po 表 映射
				if (param.getPhysical_table_name() == null
						|| param.getPhysical_table_name().length() == 0) {
					String physicalTableName = this.getTableName(returnClass);
					if (physicalTableName == null
							|| physicalTableName.length() == 0) {
						throw new DaoException("physical_table_name not set!");
					}
					param.setPhysical_table_name(physicalTableName);
				}

				if (param.getDbid() == null || param.getDbid().length() == 0) {
					Class<?> poClass = this.getPoClass(param
							.getPhysical_table_name());
					if (poClass != null) {
						String dbid = this.getDbidByPoClass(poClass);
						if (dbid != null && dbid.length() > 0) {
							param.setDbid(dbid);
						}
					}
					if (param.getDbid() == null || param.getDbid().length() == 0) {
						// 从返回值中找 dbid设置
						String dbid = this.getDbidByPoClass(returnClass);
						if (dbid != null && dbid.length() > 0) {
							param.setDbid(dbid);
						}
					}
				}
				/*
				 * 如果高优先级没设置判断本线程是否高优先级，如果都没有设置则使用普通优先级
				 */
				int priorty = param.getHighPriorty() == null ? (DBExePriority
						.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
						: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL) : (param
						.getHighPriorty() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
						: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL);

				// An explicit highPriorty on the param wins; when it is null, the calling thread's
				// DBExePriority flag decides. High-priority tasks are put at the front of the
				// entry's deque.
				OperationFuture<List<T>> future =
					getCommonSQLiteOpenHelperEntry(param.getDbid()).<List<T>> submitCommonParam2(
						priorty,
						CommonParamTask.OP_SELECT_LIST, param, returnClass,
						pagination);
				// The 20 seconds include time spent waiting behind earlier tasks on the same
				// worker thread, not just the query itself.
				List<T> list = future.get(20, TimeUnit.SECONDS);
				if (list == null && !future.isDone()) {
					// Cancelling removes the task from the deque only if it has not started; a
					// task already running is left to finish.
					future.cancel(true);
					throw new DaoException("exe db timeout!");
				}
				return list;
			} catch (Throwable e) {
				throw getDaoException(e);
			}
		}

	/**
	 * Unlike selectList, the table name must already be set, and the dbid is looked up only
	 * through the class registered for that table.
	 */
	@Override
	public long selectCount(SearchParam param) {
		// 设置支持按 po 表 映射
		if (param.getPhysical_table_name() == null
				|| param.getPhysical_table_name().length() == 0) {
			throw new DaoException("physical_table_name not set!");
		}

		try {
			if (param.getDbid() == null || param.getDbid().length() == 0) {
				Class<?> poClass = this.getPoClass(param
						.getPhysical_table_name());
				if (poClass != null) {
					String dbid = this.getDbidByPoClass(poClass);
					if (dbid != null && dbid.length() > 0) {
						param.setDbid(dbid);
					}
				}
			}

			int priorty = param.getHighPriorty() == null ? (DBExePriority
					.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL) : (param
					.getHighPriorty() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL);

			OperationFuture<Long> future =
				getCommonSQLiteOpenHelperEntry(param.getDbid()).<Long> submitCommonParam2(priorty,
					CommonParamTask.OP_SELECT_COUNT,
					param);
			Long rs = future.get(20, TimeUnit.SECONDS);
			// A count is never null when the task succeeds, so null alone is taken as the timeout
			// signal.
			if (rs == null) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
			return rs;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	/**
	 * Uses the same resolution as selectCount; the result is the row count returned by
	 * SQLiteCommonDao.deleteData.
	 */
	@Override
	public int delete(SearchParam param) {
		try {
			if (param.getPhysical_table_name() == null
					|| param.getPhysical_table_name().length() == 0) {
				throw new DaoException("physical_table_name not set!");
			}

			if (param.getDbid() == null || param.getDbid().length() == 0) {
				Class<?> poClass = this.getPoClass(param
						.getPhysical_table_name());
				if (poClass != null) {
					String dbid = this.getDbidByPoClass(poClass);
					if (dbid != null && dbid.length() > 0) {
						param.setDbid(dbid);
					}
				}
			}

			int priorty = param.getHighPriorty() == null ? (DBExePriority
					.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL) : (param
					.getHighPriorty() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL);

			OperationFuture<Integer> future =
				getCommonSQLiteOpenHelperEntry(param.getDbid()).<Integer> submitCommonParam2(priorty,
					CommonParamTask.OP_DELETE,
					param);
			Integer rs = future.get(20, TimeUnit.SECONDS);
			if (rs == null) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
			return rs;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	@Override
	public int update(CommonParam param) {
		try {
			// 设置支持按 po 表 映射
			if (param.getPhysical_table_name() == null
					|| param.getPhysical_table_name().length() == 0) {
				throw new DaoException("physical_table_name not set!");
			}

			if (param.getDbid() == null || param.getDbid().length() == 0) {
				Class<?> poClass = this.getPoClass(param
						.getPhysical_table_name());
				if (poClass != null) {
					String dbid = this.getDbidByPoClass(poClass);
					if (dbid != null && dbid.length() > 0) {
						param.setDbid(dbid);
					}
				}
			}

			int priorty = param.getHighPriorty() == null ? (DBExePriority
					.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL) : (param
					.getHighPriorty() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL);

			OperationFuture<Integer> future =
				getCommonSQLiteOpenHelperEntry(param.getDbid()).<Integer> submitCommonParam2(priorty,
					CommonParamTask.OP_UPDATE,
					param);
			Integer rs = future.get(20, TimeUnit.SECONDS);
			if (rs == null) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
			return rs;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	/**
	 * Sends a prepared CommonParam as it is; the po-based overloads below build its column list
	 * with getInsertCommonParam first.
	 */
	@Override
	public int insert(CommonParam param) {
		try {
			// 设置支持按 po 表 映射
			if (param.getPhysical_table_name() == null
					|| param.getPhysical_table_name().length() == 0) {
				throw new DaoException("physical_table_name not set!");
			}

			if (param.getDbid() == null || param.getDbid().length() == 0) {
				Class<?> poClass = this.getPoClass(param
						.getPhysical_table_name());
				if (poClass != null) {
					String dbid = this.getDbidByPoClass(poClass);
					if (dbid != null && dbid.length() > 0) {
						param.setDbid(dbid);
					}
				}
			}

			int priorty = param.getHighPriorty() == null ? (DBExePriority
					.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL) : (param
					.getHighPriorty() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL);

			OperationFuture<Integer> future =
				getCommonSQLiteOpenHelperEntry(param.getDbid()).<Integer> submitCommonParam2(priorty,
					CommonParamTask.OP_INSERT,
					param);
			Integer rs = future.get(20, TimeUnit.SECONDS);
			if (rs == null) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}

			return rs;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	/**
	 * Passes a null priority, so the calling thread's DBExePriority flag chooses the queue
	 * position.
	 */
	@Override
	public Map<String, List<Long>> newSequence(String dbid,
			KeyValue<String, Integer>... seqNameList) {
		return newSequence(dbid, null, seqNameList);
	}

	/**
	 * Checks every requested name against the entry's in-memory seqMap before queuing, so an
	 * unknown sequence fails without touching the database.
	 */
	@Override
	public Map<String, List<Long>> newSequence(String dbid,
			Boolean highPriority, KeyValue<String, Integer>... seqNameList) {
		try {
			if (seqNameList == null || seqNameList.length == 0) {
				throw new DaoException("seqNameList can not be null or empty!");
			}

			int priorty = highPriority == null ? (DBExePriority
					.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL)
					: (highPriority ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
							: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL);

			// 这里只检测一次是否有效
			CommonSQLiteOpenHelperEntry commonSQLiteOpenHelperEntry =
				getCommonSQLiteOpenHelperEntry(dbid);
			KeyValue<String, Integer> kv = null;
			for (int i = 0; i < seqNameList.length; i++) {
				kv = seqNameList[i];
				if (kv == null || kv.getKey() == null
						|| kv.getKey().length() == 0) {
					throw new DaoException(
							"seqNameList[" + i
									+ "] is null or en.key[seqName] is null or empty!");
				}
				if (!commonSQLiteOpenHelperEntry.seqMap.containsKey(kv.getKey())) {
					throw new DaoException("seqNameList[" + i + "].seqName:"
							+ kv.getKey() + " undefine!");
				}
				// Counts are clamped into 1..100000 and written back into the caller's KeyValue:
				// null or 0 becomes 1, and 250000 becomes 100000.
				if (kv.getValue() == null) {
					kv.setValue(1);
				} else if (kv.getValue() <= 0) {
					kv.setValue(1);
				} else if (kv.getValue() > 100000) {
					kv.setValue(100000);
				}
			}

			// The whole array goes as one task, so all sequences in a call are advanced and
			// persisted in order on the worker thread; the result map keeps the request order.
			OperationFuture<Map<String, List<Long>>> future =
				commonSQLiteOpenHelperEntry.<Map<String, List<Long>>> submitCommonParam2(priorty,
					CommonParamTask.OP_SEQUENCE,
					new Object[] { seqNameList });
			Map<String, List<Long>> rs = future.get(20, TimeUnit.SECONDS);
			if (rs == null) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
			return rs;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	@Override
	public int doDbTransaction(String dbid,
			Collection<Object> insertPos, Collection<CommonParam> updaterParams,
			Collection<SearchParam> deleteParams) {
		return doDbTransaction(dbid, null, insertPos, updaterParams,
				deleteParams);
	}

	/**
	 * Deletes, inserts and updates run inside one SQLite transaction on the worker thread. This
	 * service is passed along so the task can turn po objects into insert params. The result is
	 * the sum of affected rows over all three groups.
	 */
	@Override
	public int doDbTransaction(String dbid,
			Boolean highPriority, Collection<Object> insertPos,
			Collection<CommonParam> updaterParams,
			Collection<SearchParam> deleteParams) {
		try {
			int priorty = highPriority == null ? (DBExePriority
					.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL)
					: (highPriority ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
							: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL);

			OperationFuture<Integer> future =
				getCommonSQLiteOpenHelperEntry(dbid).<Integer> submitCommonParam2(priorty,
					CommonParamTask.OP_TRANSACTION,
					insertPos, updaterParams, deleteParams, this);
			Integer rs = future.get(20, TimeUnit.SECONDS);
			if (rs == null) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
			return rs;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	/**
	 * Unwraps an ExecutionException to its cause, rethrows a DaoException as it is and wraps
	 * anything else. It always throws and never returns, so callers write throw getDaoException(e)
	 * only to satisfy the compiler.
	 */
	private DaoException getDaoException(Throwable e) {
		if (e instanceof ExecutionException) {
			Throwable cause = ((ExecutionException) e).getCause();
			if (cause == null) {
				throw new DaoException(e.getMessage(), e);
			}
			if (cause instanceof DaoException) {
				throw (DaoException) cause;
			}
			throw new DaoException(cause.getMessage(), cause);
		}
		if (e instanceof DaoException) {
			throw (DaoException) e;
		}
		throw new DaoException(e.getMessage(), e);
	}

	/**
	 * Every queued operation goes through here, so a dbid that resolution left empty surfaces as
	 * "dbid not set!", and one never registered surfaces as "unknown dbid".
	 */
	private CommonSQLiteOpenHelperEntry getCommonSQLiteOpenHelperEntry(String dbid) {
		if (dbid == null || dbid.length() == 0) {
			throw new DaoException("dbid not set!");
		}
		CommonSQLiteOpenHelperEntry commonSQLiteOpenHelper = sQLitesMap.get(dbid);
		if (commonSQLiteOpenHelper == null) {
			throw new DaoException("unknown dbid:" + dbid);
		}
		return commonSQLiteOpenHelper;
	}

	@Override
	public <T> T selectOne(SearchParam param, Class<T> returnClass) {
		return selectOne(param, returnClass, null);
	}

	/**
	 * Returns the first element of selectList, or null when nothing matched; pagination is passed
	 * through unchanged, so limiting the query to one row is up to the caller.
	 */
	@Override
	public <T> T selectOne(SearchParam param, Class<T> returnClass,
			Pagination pagination) {
		List<T> list = selectList(param, returnClass, pagination);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	@Override
	public int insert(String dbid, Object po) {
		if (po == null) {
			throw new DaoException("insert po data is null!");
		}
		if (po instanceof CommonParam) {
			CommonParam commonParam =
				(CommonParam) po;
			commonParam.setDbid(dbid);
			return insert(commonParam);
		}
		String physicalTableName = getTableName(po.getClass());
		if (physicalTableName == null || physicalTableName.isEmpty()) {
			throw new DaoException(po.getClass() + " not use @Table mapping!");
		}
		return insert(dbid, po, physicalTableName);
	}

	@Override
	public int insert(Object po) {
		return insert(null, po);
	}

	@Override
	public int insert(Object po, String physicalTableName) {
		return insert(null, po, physicalTableName);
	}

	/**
	 * The dbid set here may be null; insert(CommonParam) then resolves it from the class
	 * registered for the table.
	 */
	@Override
	public int insert(String dbid, Object po,
			String physicalTableName) {
		CommonParam commonParam = getInsertCommonParam(po, physicalTableName);
		commonParam.setDbid(dbid);
		return insert(commonParam);
	}

	@Override
	public int updateByPrimaryKey(Object po) {
		return updateByPrimaryKey(null, po);
	}

	@Override
	public int updateByPrimaryKey(Object po, String physicalTableName) {
		return updateByPrimaryKey(null, po, physicalTableName);
	}

	@Override
	public int updateByPrimaryKey(String dbid, Object po) {
		if (po == null) {
			throw new DaoException("update po data is null!");
		}
		String physicalTableName = getTableName(po.getClass());
		if (physicalTableName == null || physicalTableName.length() == 0) {
			throw new DaoException("table name not mapped! po: "
					+ po.getClass());
		}
		return updateByPrimaryKey(dbid, po, physicalTableName);
	}

	/**
	 * Linear membership test over a small name array; a null or empty array, or a null value,
	 * matches nothing.
	 */
	protected static boolean contains(String[] data, String value) {
		if (data == null || data.length <= 0 || value == null) {
			return false;
		}
		for (String s : data) {
			if (s.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds WHERE clauses from every primary key value and SET clauses from each other mapped
	 * column whose value is non-null, so a column cannot be set to null here. Example: keys {id},
	 * columns {id,name,age}, po id=5, name="a", age=null gives WHERE id=5 SET name='a'. With no
	 * non-null non-key column, it returns 0 without queuing anything.
	 */
	@Override
	public int updateByPrimaryKey(String dbid, Object po,
			String physicalTableName) {
		String[] prikeys = this.tablePrimaryKeyNamesMap.get(physicalTableName);
		if (prikeys == null || prikeys.length == 0) {
			throw new DaoException("table mapping: " + physicalTableName
					+ ",@Table primary key not found!  " + po.getClass());
		}
		JavaBeanMap bean = new JavaBeanMap(po);
		CommonParam commonParam = new CommonParam(physicalTableName);
		commonParam.setDbid(dbid);
		for (String s : prikeys) {
			Object o = bean.get(s);
			// Every key needs a value; a null key aborts before any query is built or queued.
			if (o == null) {
				throw new DaoException(physicalTableName
						+ ", po primary key: " + s + " value undefined!");
			}
			commonParam.addEQ(s, o);
		}

		// 只更新非主键且值不为空的列
		List<String> columns =
			this.tableColumnNamesMap.get(physicalTableName);
		boolean isUpdate = false;
		for (String s : columns) {
			if (contains(prikeys, s)) {
				continue;
			}
			Object o = bean.get(s);
			if (o != null) {
				commonParam.addUpdate(s, o);
				if (!isUpdate) {
					isUpdate = true;
				}
			}
		}

		if (!isUpdate) {
			return 0;
		}

		return update(commonParam);
	}

	/**
	 * Requires the po's table to be registered with primary keys, then uses those keys as the
	 * unique key for a compare-then-update.
	 */
	@Override
	public int updateIfChangedByPrimaryKey(String dbid, Object po,
			String[] ignoreProperties) {
		if (po == null) {
			throw new DaoException("po is null!");
		}
		String physicalTableName = getTableName(po.getClass());
		if (physicalTableName == null || physicalTableName.length() == 0) {
			throw new DaoException("table name not mapped! po: "
					+ po.getClass());
		}
		String[] prikeys = this.tablePrimaryKeyNamesMap.get(physicalTableName);
		if (prikeys == null || prikeys.length == 0) {
			throw new DaoException("table mapping: " + physicalTableName
					+ ",@Table primary key not found!  " + po.getClass());
		}
		return updateIfChangedByUniqueKey(dbid, po, ignoreProperties, prikeys);
	}

	@Override
	public int updateIfChangedByPrimaryKey(Object po,
			String[] ignoreProperties) {
		return updateIfChangedByPrimaryKey(null, po, ignoreProperties);
	}

	@Override
	public int updateIfChangedByUniqueKey(Object po,
			String[] ignoreProperties, String[] uniqueKeyNames) {
		return updateIfChangedByUniqueKey(null, po, ignoreProperties,
				uniqueKeyNames);
	}


	@Override
	public int updateIfChangedByUniqueKey(String dbid, Object po,
			String[] ignoreProperties, String[] uniqueKeyNames) {
		if (po == null) {
			throw new DaoException("po is null!");
		}
		String physicalTableName = getTableName(po.getClass());
		if (physicalTableName == null || physicalTableName.length() == 0) {
			throw new DaoException("table name not mapped! po: "
					+ po.getClass());
		}

		if (uniqueKeyNames == null || uniqueKeyNames.length == 0) {
			throw new DaoException("uniqueKeyNames can not be null or empty! ");
		}

		if (dbid == null || dbid.length() == 0) {
			dbid = getDbidByPoClass(po.getClass());
			if (dbid == null || dbid.length() == 0) {
				Class<?> poClass = this.getPoClass(physicalTableName);
				if (poClass != null) {
					dbid = this.getDbidByPoClass(poClass);
				}
			}
		}

		try {

			OperationFuture<Integer> future =
				this
					.getCommonSQLiteOpenHelperEntry(dbid)
					.<Integer> submitCommonParam1(
					CommonParamTask.OP_UPDATE_IFCHANGED,
						physicalTableName, po, ignoreProperties, uniqueKeyNames,
						this);
			Integer rs = future.get(20, TimeUnit.SECONDS);
			if (rs == null) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
			return rs;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	@Override
	public boolean synDataByPrimaryKey(Object po) {
		return synDataByPrimaryKey(null, po);
	}

	/**
	 * Upserts by primary key: the task compares and updates the matching row, or inserts the po
	 * when none exists. Any completed result, including 0 for no change, yields true; failures
	 * throw.
	 */
	@Override
	public boolean synDataByPrimaryKey(String dbid, Object po) {
		if (po == null) {
			throw new DaoException("po is null!");
		}
		String physicalTableName = getTableName(po.getClass());
		if (physicalTableName == null || physicalTableName.length() == 0) {
			throw new DaoException("table name not mapped! po: "
					+ po.getClass());
		}
		String[] prikeys = this.tablePrimaryKeyNamesMap.get(physicalTableName);
		if (prikeys == null || prikeys.length == 0) {
			throw new DaoException("table mapping: " + physicalTableName
					+ ",@Table primary key not found!  " + po.getClass());
		}

		if (dbid == null || dbid.length() == 0) {
			dbid = getDbidByPoClass(po.getClass());
			if (dbid == null || dbid.length() == 0) {
				Class<?> poClass = this.getPoClass(physicalTableName);
				if (poClass != null) {
					dbid = this.getDbidByPoClass(poClass);
				}
			}
		}

		try {

			OperationFuture<Integer> future =
				this
					.getCommonSQLiteOpenHelperEntry(dbid)
					.<Integer> submitCommonParam1(
					CommonParamTask.OP_SYNC_BY_UNIQUEKEY,
						physicalTableName, po, null, prikeys, this);
			Integer rs = future.get(20, TimeUnit.SECONDS);
			if (rs == null) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
			return true;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	/**
	 * Turns a po into an insert param holding only its non-null mapped columns; null properties
	 * are left out of the INSERT. A CommonParam passes through with its table name overwritten.
	 * The table must have been registered by addTableNamePoMapper, or this throws.
	 */
	@Override
	public CommonParam getInsertCommonParam(Object po,
			String physicalTableName) {
		if (po == null) {
			throw new DaoException("insert po data is null!");
		}

		if (physicalTableName == null || physicalTableName.length() == 0) {
			throw new DaoException(
					"insert physicalTableName is null or empty!");
		}

		if (po instanceof CommonParam) {
			CommonParam commonParam = (CommonParam) po;
			commonParam.setPhysical_table_name(physicalTableName);
			return commonParam;
		}

		List<String> columns =
			this.tableColumnNamesMap.get(physicalTableName);

		if (columns == null || columns.isEmpty()) {
			throw new DaoException(
					"insert table:"
							+ physicalTableName
							+ " po not mapping, please invoke addTableNamePoMapper when system inited!");
		}

		JavaBeanMap bean = new JavaBeanMap(po);
		CommonParam commonParam = new CommonParam(physicalTableName);

		for (String column : columns) {
			Object o = bean.get(column);
			if (o == null) {
				continue;
			}
			commonParam.addInsert(column, o);
		}

		return commonParam;
	}

	@Override
	public <R> R doDaoExecutor(String dbid, CommonDaoExecutor<R> daoExecutor,
			Map<String, Object> param) {
		return doDaoExecutor(dbid, null, daoExecutor, param);
	}

	/**
	 * Runs caller code against the SQLiteCommonDao on the worker thread, so it is serialized with
	 * all other work on that dbid. A null result is accepted once the future is done, since an
	 * executor may return null.
	 */
	@Override
	public <R> R doDaoExecutor(String dbid, Boolean hight,
			CommonDaoExecutor<R> daoExecutor, Map<String, Object> param) {
		try {
			if (daoExecutor == null) {
				throw new DaoException("daoExecutor is null!");
			}

			int priorty = hight == null ? (DBExePriority
					.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL) : (hight
					.booleanValue() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL);

			OperationFuture<R> future =
				getCommonSQLiteOpenHelperEntry(dbid).<R> submitCommonParam2(priorty,
						CommonParamTask.OP_DAO_EXECUTOR, daoExecutor, param);
			R rs = future.get(20, TimeUnit.SECONDS);
			if (rs == null && !future.isDone()) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
			return rs;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	@Override
	public <R> OperationFuture<R> asynRunDaoExecutor(String dbid,
			CommonDaoExecutor<R> daoExecutor, Map<String, Object> param) {
		return asynRunDaoExecutor(dbid, null, daoExecutor, param);
	}

	/**
	 * Reports failures through a future instead of throwing: a null executor or a submission error
	 * yields a future created already failed from the env context. On success, the caller gets the
	 * queued task's own future without waiting.
	 */
	@Override
	public <R> OperationFuture<R> asynRunDaoExecutor(String dbid, Boolean hight,
			CommonDaoExecutor<R> daoExecutor, Map<String, Object> param) {
		try {
			if (daoExecutor == null) {
				OperationFutureHandler<R> future =
					EnvContextUtil.getEnvContext().<R> createOperationFuture();
				future.setException(new DaoException("daoExecutor is null!"));
				return future;
			}

			int priorty = hight == null ? (DBExePriority
					.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL) : (hight
					.booleanValue() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
					: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL);

			OperationFuture<R> future =
				getCommonSQLiteOpenHelperEntry(dbid).<R> submitCommonParam2(priorty,
						CommonParamTask.OP_DAO_EXECUTOR, daoExecutor, param);
			return future;
		} catch (Throwable e) {
			OperationFutureHandler<R> future =
				EnvContextUtil.getEnvContext().<R> createOperationFuture();
			// getDaoException always throws a DaoException, which is caught here only to place it
			// into the future.
			try {
				getDaoException(e);
			} catch (DaoException de) {
				future.setException(de);
			}
			return future;
		}
	}

	/**
	 * Returns a read-only view; an unregistered table is an error rather than an empty list.
	 */
	@Override
	public List<String> getTableColumnNames(String physicalTableName) {
		if (physicalTableName == null || physicalTableName.length() == 0) {
			throw new DaoException("tableName is null or empty!");
		}
		List<String> list =
			this.tableColumnNamesMap.get(physicalTableName);
		if (list == null) {
			throw new DaoException("unknown table name:" + physicalTableName);
		}
		return Collections.unmodifiableList(list);
	}

	/**
	 * Copies the stored key array into a fresh list, so callers cannot alter the registered keys.
	 */
	@Override
	public List<String> getTablePrimaryKeys(String physicalTableName) {
		if (physicalTableName == null || physicalTableName.length() == 0) {
			throw new DaoException("tableName is null or empty!");
		}
		String[] keys =
			this.tablePrimaryKeyNamesMap.get(physicalTableName);
		if (keys == null) {
			throw new DaoException("unknown table name:" + physicalTableName);
		}
		List<String> list =
			new ArrayList<String>(keys.length);
		for (String s : keys) {
			list.add(s);
		}
		return list;
	}

	/**
	 * Wraps the raw SQL in an anonymous executor that reads its inputs from a map, so it can
	 * travel the same OP_DAO_EXECUTOR path; priority follows the calling thread.
	 */
	@Override
	public <T> List<T> selectList(String dbid, String sql,
			Object[] paramTypes, final Class<T> requiredType) {
		try {
			CommonDaoExecutor<List<T>> execute =
				new CommonDaoExecutor<List<T>>() {
					@Override
					public List<T> execute(CommonDao commonDao,
							Map<String, Object> param) {
						return commonDao.<T> selectDatasBySql(
							(String) param.get("sql"),
							(Object[]) param.get("paramTypes"),
							(Class<T>) param.get("returnClass"));
					}
				};
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("sql", sql);
			param.put("paramTypes", paramTypes);
			param.put("returnClass", requiredType);

			OperationFuture<List<T>> future =
				getCommonSQLiteOpenHelperEntry(dbid).<List<T>> submitCommonParam1(
					CommonParamTask.OP_DAO_EXECUTOR, execute, param);

			List<T> list = future.get(20, TimeUnit.SECONDS);
			if (list == null && !future.isDone()) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
			return list;
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	/**
	 * Takes the same executor route as the raw select; the executor returns true, so a finished
	 * call can be told apart from a timeout.
	 */
	@Override
	public void exeSql(String dbid, String sql,
			Object[] paramTypes) {
		try {
			CommonDaoExecutor<Boolean> execute = new CommonDaoExecutor<Boolean>() {
				@Override
				public Boolean execute(CommonDao commonDao,
						Map<String, Object> param) {
					commonDao.exeSql((String) param.get("sql"),
							(Object[]) param.get("paramTypes"));
					return true;
				}
			};
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("sql", sql);
			param.put("paramTypes", paramTypes);

			OperationFuture<Boolean> future =
				getCommonSQLiteOpenHelperEntry(dbid).<Boolean> submitCommonParam1(
					CommonParamTask.OP_DAO_EXECUTOR, execute, param);

			Boolean list = future.get(20, TimeUnit.SECONDS);
			if (list == null && !future.isDone()) {
				future.cancel(true);
				throw new DaoException("exe db timeout!");
			}
		} catch (Throwable e) {
			throw getDaoException(e);
		}
	}

	@Override
	public long newSequence(String dbid, String seqName) {
		return newSequence(dbid, seqName, null);
	}

	/**
	 * Requests a single value and returns it; the batch form validates the name and clamps the
	 * count.
	 */
	@Override
	public long newSequence(String dbid, String seqName,
			Boolean highPriority) {
		return this.newSequence(dbid, seqName, highPriority, 1).get(0);
	}

	@Override
	public List<Long> newSequence(String dbid, String seqName, int count) {
		return newSequence(dbid, seqName, null, count);
	}

	/**
	 * Wraps the name and count into one KeyValue for the batch form and returns that sequence's
	 * list; a count of 0 or less still yields one value after clamping.
	 */
	@Override
	public List<Long> newSequence(String dbid, String seqName,
			Boolean highPriority, int count) {
		if (seqName == null || seqName.length() == 0) {
			throw new DaoException("seqName can not be null or empty!");
		}

		return newSequence(dbid, highPriority,
				new KeyValue<String, Integer>(seqName, count)).get(seqName);
	}

	/**
	 * Unlike getTableColumnNames, returns null for an unknown or null name instead of throwing.
	 */
	@Override
	public List<String> getColumns(String tableName) {
		if (tableName == null) {
			return null;
		}
		return this.tableColumnNamesMap.get(tableName);
	}

	@Override
	public boolean addTableNamePoMapper(Class<?> poClass) {
		if (poClass == null) {
			return false;
		}
		Table table = poClass.getAnnotation(Table.class);
		if (table == null) {
			return false;
		}
		String physicalTableName = table.name();
		if (physicalTableName == null || physicalTableName.length() == 0) {
			physicalTableName = table.value();
		}

		Map<String, JavaBeanUtil.GetSetMethod> getSetMethods =
			JavaBeanUtil.getGetSetMethods(poClass);
		if (getSetMethods == null || getSetMethods.isEmpty()) {
			LogUtil.getLog().warn("getSet method not found! at class:" + poClass);
			return false;
		}

		List<String> columnList = new ArrayList<String>(getSetMethods.size());
		for (Map.Entry<String, JavaBeanUtil.GetSetMethod> en : getSetMethods
			.entrySet()) {
			if (en.getValue().getGetMethod() == null
					|| en.getValue().getSetMethod() == null) {
				continue;
			}
			NotTableColumn notTableColumn = en.getValue().getGetMethod().getAnnotation(NotTableColumn.class);
			if (notTableColumn != null) {
				continue;
			}
			notTableColumn = en.getValue().getSetMethod().getAnnotation(NotTableColumn.class);
			if (notTableColumn != null) {
				continue;
			}
			columnList.add(en.getKey());
		}

		if (columnList.isEmpty()) {
			LogUtil.getLog().warn(
					"column not define! at class:" + poClass + ",mapping table:"
							+ physicalTableName + " please check get and set method!");
			return false;
		}

		// 未配置主键时默认使用 id
		String[] keyNames = table.primeryKey();
		if (keyNames == null || keyNames.length == 0) {
			keyNames = new String[] { "id" };
		}

		tablePrimaryKeyNamesMap.put(physicalTableName, keyNames);
		tableColumnNamesMap.put(physicalTableName,
				Collections.unmodifiableList(columnList));
		tablePoClassMap.put(physicalTableName, poClass);
		return true;
	}

	@Override
	public Class<?> getPoClass(String tableName) {
		if (tableName == null) {
			return null;
		}
		return tablePoClassMap.get(tableName);
	}

	/**
	 * Reads the table name straight from the annotation, without requiring the class to be
	 * registered.
	 */
	@Override
	public String getTableName(Class<?> poClass) {
		if (poClass == null) {
			return null;
		}
		Table table = poClass.getAnnotation(Table.class);
		if (table == null) {
			return null;
		}
		String physicalTableName = table.name();
		if (physicalTableName == null || physicalTableName.length() == 0) {
			physicalTableName = table.value();
		}
		return physicalTableName;
	}

	/**
	 * Returns the annotation's dbid; callers treat an empty result as unset and try the next
	 * source.
	 */
	protected String getDbidByPoClass(Class<?> poClass) {
		if (poClass == null) {
			return null;
		}
		Table table = poClass.getAnnotation(Table.class);
		if (table == null) {
			return null;
		}
		return table.dbid();
	}

	/**
	 * Enumerates a live view of the registered table names.
	 */
	@Override
	public Enumeration<String> getAllMappingTableNames() {
		return Collections.enumeration((Set<String>) this.tablePoClassMap
				.keySet());
	}

	/**
	 * Returns the helper of a registered dbid, or null when the dbid is null or unknown.
	 */
	@Override
	public CommonSQLiteOpenHelper getDataSource(
			String dbid) {
		if (dbid == null) {
			return null;
		}
		CommonSQLiteOpenHelperEntry entry = this.sQLitesMap.get(dbid);
		if (entry == null) {
			return null;
		}
		return entry.commonSQLiteOpenHelper;
	}

	@Override
	public boolean containsDataSource(String dbid) {
		if (dbid == null) {
			return false;
		}
		return this.sQLitesMap.containsKey(dbid);
	}

	/**
	 * Entries are keyed by the helper's configured dbid. Registering the same helper instance
	 * twice does nothing; a different helper under an existing dbid shuts the old entry down
	 * first. Building the entry opens the writable database and loads sequences on the calling
	 * thread, so a failure there reaches the caller and nothing is stored.
	 */
	@Override
	public void register(CommonSQLiteOpenHelper datasoure) {
		if (datasoure == null) {
			return;
		}

		synchronized (this.regdbLock) {
			CommonSQLiteOpenHelperEntry entry =
				this.sQLitesMap.get(datasoure.getDbConfig()
					.getDbid());
			if (entry != null) {
				if (entry.commonSQLiteOpenHelper == datasoure) {
					return;
				}
				this.unRegister(datasoure.getDbConfig().getDbid());
			}
			this.sQLitesMap.put(datasoure.getDbConfig().getDbid(),
					new CommonSQLiteOpenHelperEntry(datasoure));
		}
	}

	/**
	 * Removes the entry, then stops its worker and closes its helper; an unknown dbid does
	 * nothing.
	 */
	@Override
	public void unRegister(String dbid) {
		if (dbid == null) {
			return;
		}

		CommonSQLiteOpenHelperEntry entry = this.sQLitesMap.remove(dbid);
		this.closeSqlLit(entry);
	}

	protected void closeSqlLit(
			CommonSQLiteOpenHelperEntry entry) {
		if (entry == null) {
			return;
		}
		entry.shutdown();
	}

	/**
	 * Each entry is removed even if closing it fails; the error is logged and the loop goes on.
	 */
	@Override
	public void releaseAll() {
		Iterator<Map.Entry<String, CommonSQLiteOpenHelperEntry>> iterator =
			this.sQLitesMap.entrySet().iterator();
		Map.Entry<String, CommonSQLiteOpenHelperEntry> en = null;
		while (iterator.hasNext()) {
			en = iterator.next();
			try {
				closeSqlLit(en.getValue());
			} catch (Exception e) {
				LogUtil.getLog().warn(
						"close datasource error! dbid:" + en.getKey(), e);
			} finally {
				iterator.remove();
			}
		}

	}

	@Override
	public Set<String> getAllDbids() {
		return Collections.unmodifiableSet((Set<String>) this.sQLitesMap
				.keySet());
	}

	/**
	 * Scans the registered entries and returns the dbid of the first whose configured database
	 * name matches; order follows the concurrent map's iteration.
	 */
	@Override
	public String getDbidByDbName(String dbName) {
		if (dbName == null) {
			return null;
		}
		for (CommonSQLiteOpenHelperEntry en : this.sQLitesMap
			.values()) {
			if (en.commonSQLiteOpenHelper.getDbConfig() != null
					&& dbName.equals(en.commonSQLiteOpenHelper.getDbConfig()
							.getDbName())) {
				return en.commonSQLiteOpenHelper.getDbConfig().getDbid();
			}
		}

		return null;
	}

	/**
	 * Unchecked cast of this service; the type argument is not checked against
	 * CommonSQLiteOpenHelper.
	 */
	@Override
	public <T> DataSourceManager<T> getDataSourceManager() {
		return (DataSourceManager<T>) this;
	}

	/**
	 * One queued database operation: opType picks the branch in doExe, and param holds its
	 * positional arguments in the order the submitting method passed them.
	 */
	private static class CommonParamTask<R> extends ExeRunTask<R> {
		public static final int OP_SELECT_LIST = 1;
		public static final int OP_SELECT_COUNT = 2;
		public static final int OP_INSERT = 3;
		public static final int OP_UPDATE = 4;
		public static final int OP_DELETE = 5;
		public static final int OP_SEQUENCE = 6;
		public static final int OP_TRANSACTION = 7;
		public static final int OP_UPDATE_IFCHANGED = 8;
		public static final int OP_SYNC_BY_UNIQUEKEY = 9;
		public static final int OP_DAO_EXECUTOR = 10;

		private int opType;

		public CommonParamTask(
				CommonSQLiteOpenHelperEntry entry, int opType,
				Object... param) {
			super(entry, param);
			this.opType = opType;
		}

		/**
		 * Runs on the entry's worker thread with an open SQLiteCommonDao; the result is cast to R
		 * without checks, so callers must request the type each branch produces.
		 */
		protected R doExe(CommonSQLiteOpenHelperEntry entry,
				SQLiteCommonDao comm, Object... param)
				throws Exception {
			if (opType == OP_SELECT_LIST) {
				return (R) comm.selectDatas((CommonParam) param[0],
						(Class) param[1], (Pagination) param[2]);
			}

			if (opType == OP_DAO_EXECUTOR) {
				return ((CommonDaoExecutor<R>) param[0]).execute(comm,
						(Map<String, Object>) param[1]);
			}

			if (opType == OP_SELECT_COUNT) {
				return (R) Long.valueOf(comm
						.selectDatasCount((CommonParam) param[0]));
			}

			if (opType == OP_DELETE) {
				return (R) Integer
						.valueOf(comm.deleteData((CommonParam) param[0]));
			}

			if (opType == OP_INSERT) {
				return (R) Integer
						.valueOf(comm.insertData((CommonParam) param[0]));
			}

			if (opType == OP_UPDATE) {
				return (R) Integer
						.valueOf(comm.updateData((CommonParam) param[0]));
			}

			// Runs deletes first, then inserts, then updates. The transaction is marked successful
			// only if at least one group was non-empty and no step threw; endTransaction in
			// finally rolls back otherwise.
			if (opType == OP_TRANSACTION) {
				SQLiteDatabase db = comm.getSQLiteDatabase();
				boolean success = false;
				db.beginTransaction();
				try {
					@SuppressWarnings("unchecked")
					Collection<Object> insertPoCollection =
						(Collection<Object>) param[0];
					@SuppressWarnings("unchecked")
					Collection<CommonParam> updaterParamCollection =
						(Collection<CommonParam>) param[1];
					@SuppressWarnings("unchecked")
					Collection<SearchParam> deleteParamCollection =
						(Collection<SearchParam>) param[2];
					SQLiteCommonDaoService service =
						(SQLiteCommonDaoService) param[3];

					int value = 0;
					if (deleteParamCollection != null
							&& !deleteParamCollection.isEmpty()) {
						success = true;
						for (SearchParam sp : deleteParamCollection) {
							value += comm.deleteData(sp);
						}
					}

					if (insertPoCollection != null
							&& !insertPoCollection.isEmpty()) {
						success = true;
						CommonParam commonParam = null;
						// Each insert element may be a ready CommonParam, a KeyValueEntry or
						// KeyValue whose key names the table and whose value is the po, or a plain
						// po with a @Table annotation.
						for (Object o : insertPoCollection) {
							if (o instanceof CommonParam) {
								commonParam =
									(CommonParam) o;
							} else if (o instanceof KeyValueEntry) {
								KeyValueEntry<?, ?> en =
									(KeyValueEntry<?, ?>) o;
								commonParam =
									service.getInsertCommonParam(en.getValue(),
										en.getKey().toString());
							} else if (o instanceof KeyValue) {
								KeyValue<?, ?> kv =
									(KeyValue<?, ?>) o;
								commonParam =
									service.getInsertCommonParam(kv.getValue(),
										kv.getKey().toString());
							} else {
								String physicalTableName =
									service.getTableName(o.getClass());
								if (physicalTableName == null
										|| physicalTableName.isEmpty()) {
									throw new RuntimeException(o.getClass()
											+ " not use @Table mapping!");
								}
								commonParam =
									service.getInsertCommonParam(o,
										physicalTableName);
							}
							value += comm.insertData(commonParam);
						}
					}

					if (updaterParamCollection != null
							&& !updaterParamCollection.isEmpty()) {
						if (!success) {
							success = true;
						}
						for (CommonParam up : updaterParamCollection) {
							value += comm.updateData(up);
						}
					}
					if (success) {
						db.setTransactionSuccessful();
					}
					return (R) Integer.valueOf(value);
				} finally {
					db.endTransaction();
				}
			}

			// Each sequence is advanced in memory, then the last value of its batch is written to
			// its row of the sequence table by id. Example: current 7 and count 3 give [8,9,10]
			// and store seq_value 10. No transaction wraps the loop, so when an update hits zero
			// rows, earlier sequences in the call are already written.
			if (opType == OP_SEQUENCE) {
				KeyValue<String, Integer>[] map =
					(KeyValue<String, Integer>[]) param[0];
				Map<String, List<Long>> rs =
					new LinkedHashMap<String, List<Long>>();
				String seqTableName = entry.commonSQLiteOpenHelper.getSeqTableName();
				DbSeqence seq;
				CommonParam cp;
				int updateResult;
				for (KeyValue<String, Integer> kv : map) {
					seq =
						entry.seqMap.get(kv.getKey());
					List<Long> values =
						seq.incrementAndGet(kv.getValue());
					cp = new CommonParam(seqTableName);
					cp.addEQ("id", seq.id);
					cp.addUpdate("seq_value", values.get(values.size() - 1));

					updateResult = comm.updateData(cp);
					if (updateResult <= 0) {
						throw new DaoException("update fail! table:"
								+ seqTableName + ", id:" + seq.id
								+ ", seq_value:"
								+ values.get(values.size() - 1)
								+ ", return :" + updateResult);
					}
					rs.put(kv.getKey(), values);

				}
				return (R) rs;
			}

			if (opType == OP_UPDATE_IFCHANGED) {
				return (R) Integer.valueOf(this.doUpdateIfChanged(entry, comm,
						param));
			}

			// A -1 from the compare step means no row has the key, so the po is inserted instead;
			// any other value is returned as it is.
			if (opType == OP_SYNC_BY_UNIQUEKEY) {
				int result = this.doUpdateIfChanged(entry, comm, param);
				if (result == -1) {
					String physicalTableName = (String) param[0];
					Object po = param[1];
					SQLiteCommonDaoService service =
						(SQLiteCommonDaoService) param[4];
					result =
						comm.insertData(service.getInsertCommonParam(po,
							physicalTableName));
				}
				return (R) Integer.valueOf(result);
			}
			throw new DaoException("Unknown opType:" + this.opType);
		}

		/**
		 * Loads the existing row by unique keys and builds an update holding only the changed
		 * columns. Returns -1 if no row matches, 0 if nothing changed, and otherwise the update
		 * count. Only the first matching row is compared, but the WHERE clause is the unique-key
		 * equality, so every matching row is updated.
		 */
		private int doUpdateIfChanged(
				CommonSQLiteOpenHelperEntry entry,
				SQLiteCommonDao comm, Object... param)
				throws Exception {
			String physicalTableName = (String) param[0];
			Object po = param[1];
			String[] ignoreProperties = (String[]) param[2];
			String[] uniqueKeyNames = (String[]) param[3];
			SQLiteCommonDaoService service =
				(SQLiteCommonDaoService) param[4];

			CommonParam commonParam =
				new CommonParam(physicalTableName);
			JavaBeanMap bean = new JavaBeanMap(po);
			Set<String> skipProperties = new HashSet<String>();
			for (String s : uniqueKeyNames) {
				skipProperties.add(s);
				Object o = bean.get(s);
				if (o == null) {
					throw new DaoException(physicalTableName
							+ ", po unique key: " + s + " value undefined!");
				}
				commonParam.addEQ(s, o);
			}

			List<?> list = comm.selectDatas(commonParam, po.getClass(), null);
			if (list == null || list.isEmpty()) {
				return -1;
			}

			Object oldDbData = list.get(0);
			JavaBeanMap oldBean = new JavaBeanMap(oldDbData);

			String[] prikeys =
				service.tablePrimaryKeyNamesMap.get(physicalTableName);
			// Primary keys are never put in the SET clause, even when the lookup used other unique
			// keys.
			if (prikeys != null && prikeys.length > 0) {
				for (String s : prikeys) {
					skipProperties.add(s);
				}
			}

			// 逐列比较新旧值，只更新有变化的列
			List<String> columns =
				service.tableColumnNamesMap.get(physicalTableName);
			boolean isUpdate = false;
			Object oldValue;
			Object newValue;
			Calendar insertCal = null;
			for (String s : columns) {
				if (skipProperties.contains(s)) {
					continue;
				}
				// Ignored properties are copied whenever they are non-null but do not count as
				// changes; if only they differ, no update is issued.
				if (ignoreProperties != null
						&& contains(ignoreProperties, s)) {
					Object o = bean.get(s);
					if (o != null) {
						commonParam.addUpdate(s, o);
					}
					continue;
				}

				oldValue = oldBean.get(s);
				newValue = bean.get(s);
				if (oldValue != null && newValue != null) {
					// Dates are compared with milliseconds cleared, so 12:00:00.400 and
					// 12:00:00.900 count as equal, while 12:00:00 and 12:00:01 differ.
					if (oldValue instanceof Date && newValue instanceof Date) {
						if (insertCal == null) {
							insertCal = Calendar.getInstance();
						}
						insertCal.setTime((Date) oldValue);
						insertCal.set(Calendar.MILLISECOND, 0);
						long oldTime = insertCal.getTimeInMillis();
						insertCal.setTime((Date) newValue);
						insertCal.set(Calendar.MILLISECOND, 0);
						if (oldTime != insertCal.getTimeInMillis()) {
							commonParam.addUpdate(s, newValue);
							if (!isUpdate) {
								isUpdate = true;
							}
						}
					} else if (!newValue.equals(oldValue)) {
						commonParam.addUpdate(s, newValue);
						if (!isUpdate) {
							isUpdate = true;
						}
					}
				} else if (oldValue == null && newValue != null) {
					commonParam.addUpdate(s, newValue);
					if (!isUpdate) {
						isUpdate = true;
					}
				}

			}
			if (!isUpdate) {
				return 0;
			}

			return comm.updateData(commonParam);
		}
	}

	/**
	 * Base for queued work. It owns the future handed to callers and registers itself as that
	 * future's cancel advice, so cancelling removes it from the deque before it starts.
	 */
	private static abstract class ExeRunTask<R> implements Runnable, CancelAdvice {
		protected CommonSQLiteOpenHelperEntry entry;
		protected OperationFutureHandler<R> futureHandler;
		protected Object[] param;
		private volatile boolean running = false;

		/**
		 * The future is created here, at construction, so the submitting thread can return it
		 * before the task ever runs.
		 */
		public ExeRunTask(
				CommonSQLiteOpenHelperEntry entry,
				Object... param) {
			super();
			this.entry = entry;
			this.futureHandler =
				EnvContextUtil.getEnvContext().<R> createOperationFuture();
			this.param = param;
			this.futureHandler.setCancelAdvice(this);
		}

		/**
		 * Reopens the DAO lazily when it is missing or its database is closed, unless the entry
		 * was shut down. Any error from doExe closes the database and clears entry.commonDao, so
		 * the next task opens a fresh connection; the error goes to the future.
		 */
		@Override
		public void run() {
			// Set before any work, so a later cancel no longer tries to dequeue a task that is
			// already executing.
			running = true;
			SQLiteCommonDao comm = entry.commonDao;
			if (comm == null || comm.getSQLiteDatabase() == null
					|| !comm.getSQLiteDatabase().isOpen()) {
				try {
					if (entry.destroyed) {
						throw new DaoException(
								"datasource has bean closed!");
					}
					comm =
						new SQLiteCommonDao(
								entry.commonSQLiteOpenHelper.getWritableDatabase());
					entry.commonDao = comm;
				} catch (Exception e) {
					futureHandler.setException(e);
					return;
				}
			}
			try {
				R r = doExe(entry, comm, param);
				futureHandler.setResult(r);
			} catch (Throwable e) {
				try {
					if (comm.getSQLiteDatabase().isOpen()) {
						comm.getSQLiteDatabase().close();
					}
				} catch (Exception e2) {
					LogUtil.getLog().warn("close database error!", e2);
				} finally {
					entry.commonDao = null;
				}
				futureHandler.setException(e);
			}
		}

		protected abstract R doExe(
				CommonSQLiteOpenHelperEntry entry,
				SQLiteCommonDao comm, Object... param)
				throws Exception;

		/**
		 * Only removes a task that has not started; a running task is not stopped by this method.
		 */
		@Override
		public void cancel(boolean mayInterruptIfRunning) {
			if (!running) {
				entry.taskDequeue.remove(this);
			}
		}
	}

	/**
	 * Per-database executor. Each submit puts a task in the deque and hands this entry once to the
	 * single-thread pool; each pool run pops whichever task is first, so runs and tasks match in
	 * count but not in identity. Example: with normal A and B queued and then high H, the runs
	 * execute H, A, B.
	 */
	private static class CommonSQLiteOpenHelperEntry
			implements Runnable {
		public static final int PRIORITY_NORMAL = 0;
		public static final int PRIORITY_HIGH = 1;

		private CommonSQLiteOpenHelper commonSQLiteOpenHelper;
		private ExecutorService singleTheadPool;
		private ConcurrentLinkedDeque<Runnable> taskDequeue;
		/**
		 * Sequence name to its in-memory counter, loaded once at construction; newSequence
		 * validates names against it.
		 */
		private Map<String, DbSeqence> seqMap;
		/**
		 * DAO shared by all tasks of this entry; after construction, only the worker thread
		 * replaces or clears it.
		 */
		private SQLiteCommonDao commonDao;
		/**
		 * Set by shutdown, so run refuses to reopen the database afterward.
		 */
		private volatile boolean destroyed;

		private CommonSQLiteOpenHelperEntry(
				CommonSQLiteOpenHelper commonSQLiteOpenHelper) {
			super();
			this.commonSQLiteOpenHelper = commonSQLiteOpenHelper;
			this.singleTheadPool = Executors.newSingleThreadExecutor();
			this.taskDequeue = new ConcurrentLinkedDeque<Runnable>();

			this.seqMap = new HashMap<String, DbSeqence>();
			loadAllSeqs();
		}

		/**
		 * Opens the writable database, reads every row of the helper's sequence table, and seeds
		 * one counter per sequence name with its stored value and bounds. Errors become a
		 * DaoException and abort construction.
		 */
		private void loadAllSeqs() {
			try {
				// 初始化数据库访问对象并加载序列
				commonDao =
					new SQLiteCommonDao(
							commonSQLiteOpenHelper.getWritableDatabase());
				SearchParam searchParam =
					SearchParam.create(this.commonSQLiteOpenHelper.getSeqTableName());
				List<?> seqList =
					commonDao.selectDatas(searchParam, DBSeq.class, null);
				if (seqList != null && !seqList.isEmpty()) {
					DbSeqence dbSeqence = null;
					for (DBSeq row : (List<DBSeq>) seqList) {
						dbSeqence = new DbSeqence();
						dbSeqence.id = row.getId();
						dbSeqence.currentLong.set(row.getSeq_value());
						dbSeqence.minSeq = row.getMin_value();
						dbSeqence.maxSeq = row.getMax_value();
						seqMap.put(row.getSeq_name(), dbSeqence);
					}
				}
			} catch (Exception e) {
				if (e instanceof DaoException) {
					throw (DaoException) e;
				}
				throw new DaoException(e.getMessage(), e);
			}
		}

		/**
		 * Marks the entry destroyed, stops the worker and closes the helper. Tasks still in the
		 * deque do not get their futures completed here, so waiting callers end at their own
		 * timeout.
		 */
		public void shutdown() {
			this.destroyed = true;
			this.singleTheadPool.shutdown();
			this.singleTheadPool.shutdownNow();
			this.commonSQLiteOpenHelper.close();
		}

		/**
		 * 提交一个数据库操作任务 <br />
		 * 根据当前线成的优先级默认提交
		 */
		public <T> OperationFuture<T> submitCommonParam1(int op,
				Object... param) {
			return this.<T> submitCommonParam2(
					DBExePriority.isHighPriority() ? CommonSQLiteOpenHelperEntry.PRIORITY_HIGH
							: CommonSQLiteOpenHelperEntry.PRIORITY_NORMAL,
					op, param);
		}

		/**
		 * 提交一个数据库操作任务
		 */
		public <T> OperationFuture<T> submitCommonParam2(int priority,
				int op, Object... param) {

			// The task is queued before the entry goes to the pool, so that pool run finds a task
			// unless a cancel or an earlier run took it.
			CommonParamTask<T> task =
				new CommonParamTask<T>(this, op, param);
			try {
				if (priority == PRIORITY_HIGH) {
					this.taskDequeue.offerFirst(task);
				} else {
					this.taskDequeue.offerLast(task);
				}
				this.singleTheadPool.submit(this);
			} catch (Exception e) {
				// If the pool rejects the submission, for example after shutdown, the task is
				// taken back out of the deque and its future fails with that exception.
				try {
					taskDequeue.remove(task);
				} catch (Exception e2) {
					// do nothing
				} finally {
					task.futureHandler.setException(e);
				}
			}
			return task.futureHandler;
		}

		/**
		 * Executes at most one task per pool run; an empty deque, as after a cancel, makes the run
		 * do nothing.
		 */
		@Override
		public void run() {
			Runnable task = taskDequeue.pollFirst();
			if (task == null) {
				return;
			}
			task.run();
		}
	}

	/**
	 * In-memory counter for one database sequence, holding its row id and an inclusive range
	 * within which values wrap.
	 */
	private static class DbSeqence {
		private long id;
		private long minSeq;
		private long maxSeq;
		private AtomicLong currentLong = new AtomicLong(0l);

		// 超过最大值时从最小值重新开始
		public long incrementAndGet() {
			// Past maxSeq, the counter is reset to minSeq - 1 under a lock, rechecked so only one
			// thread resets, then incremented again. Example: with min 1, max 10 and current 10,
			// the increment gives 11, the reset gives 0, and the result is 1.
			long v = this.currentLong.incrementAndGet();
			if (v > this.maxSeq) {
				synchronized (this) {
					if (this.currentLong.get() > this.maxSeq) {
						this.currentLong.set(this.minSeq - 1);
					}
				}
				v = this.currentLong.incrementAndGet();
			}
			return v;
		}

		/**
		 * Draws count values one at a time; a count of zero or less gives a single value.
		 */
		public List<Long> incrementAndGet(int count) {
			if (count <= 0) {
				count = 1;
			}
			List<Long> rs = new ArrayList<Long>(count);
			for (int i = 0; i < count; i++) {
				rs.add(incrementAndGet());
			}
			return rs;
		}
	}
}
