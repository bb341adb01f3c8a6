/*
 * Creates and migrates an Android SQLite database from a SQLiteDbConfig. On first creation it adds
 * a struct_version table holding one row per script id with the version last applied, plus a seq
 * table; then creation and every upgrade feed each configured SqlSource through
 * DatabseStructSqlParser, running only the blocks newer than that row and raising the row after
 * each block. An optional ExecuteSqlCallback can skip, rewrite, log or tolerate single statements.
 */
package com.evrovex.android.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovex.android.common.JavaBeanMap;
import com.evrovex.android.common.LogUtil;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;

public class CommonSQLiteOpenHelper extends SQLiteOpenHelper{
	
	private SQLiteDbConfig dbConfig;
	
	public CommonSQLiteOpenHelper(Context context,SQLiteDbConfig dbConfig,SQLiteDatabase.CursorFactory factory){
		// Name and version come from the config; raising dbVersion is what makes Android call
		// onUpgrade.
		super(context,dbConfig.getDbName(),factory,dbConfig.getDbVersion());
		this.dbConfig = dbConfig;
	}
	
	/**
	 * @return the dbConfig
	 */
	public SQLiteDbConfig getDbConfig() {
		return dbConfig;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建sql脚本执行管理表
		String sttructTableName = getStructTableName();
		StringBuilder sql = new StringBuilder();
		// One row per SqlSource id; current_ver is the last script version applied from that
		// source.
		sql.append("CREATE TABLE ").append(sttructTableName).append("(")
			.append("id int PRIMARY KEY NOT NULL,")
			.append("sql_file_name varchar(100) NOT NULL,")
			.append("current_ver integer NOT NULL DEFAULT 0")
			.append(");");
		db.execSQL(sql.toString());
		//创建序列表
		String seqTableName = this.getSeqTableName();
		sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(seqTableName).append("(")
			.append("id integer PRIMARY KEY NOT NULL,")
			.append("seq_name varchar(100) NOT NULL,")
			.append("min_value integer NOT NULL DEFAULT 1,")
			.append("max_value integer NOT NULL DEFAULT ").append(Long.MAX_VALUE).append(",")
			.append("seq_value integer NOT NULL DEFAULT 0")
			.append(");");
		db.execSQL(sql.toString());
		doCheckAndUpdate(db);
	}
	
	public String getStructTableName(){
		String tablePrefix = this.dbConfig.getTablePrefix();
		// Null and empty prefixes both give the bare name; doCheckAndUpdate builds the same name
		// on its own.
		if(tablePrefix == null || tablePrefix.length() == 0){
			return "struct_version";
		}else {
			return tablePrefix+"struct_version";
		}
	}
	
	public String getSeqTableName(){
		String tablePrefix = this.dbConfig.getTablePrefix();
		if(tablePrefix == null || tablePrefix.length() == 0){
			return "seq";
		}else {
			return tablePrefix+"seq";
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The old and new database versions are ignored: progress is tracked per script in
		// struct_version, so only blocks above each stored current_ver run.
		doCheckAndUpdate(db);
	}
	
	private void doCheckAndUpdate(final SQLiteDatabase db){
		SqlSource[] sqlSources = this.dbConfig.getSqlSources();
		if(sqlSources == null || sqlSources.length == 0){
			return;
		}
		
		ExecuteSqlCallback exeSqlCallback = this.dbConfig.getExecuteSqlCallback();
		if(exeSqlCallback != null){
			exeSqlCallback.logMessage("正在检查数据库更新...");
		}
		
		String tablePrefix = this.dbConfig.getTablePrefix();
		if(tablePrefix == null){
			tablePrefix = "";
		}
		final String versionTableName = tablePrefix + "struct_version";
		
		final CommonDao dao = new SQLiteCommonDao(db);
		
		for(SqlSource sqlSource:sqlSources){
			Reader reader = sqlSource.open();
			try{
				final int sqlVId = sqlSource.getSqlFileId();
				final ExecuteSqlCallback exeSqlCb = exeSqlCallback;
				// Inserts a row at version 0 the first time a script id is seen, so the
				// updateVersion below has a row to update.
				int currentVersion = getCurrentVersion(dao,sqlSource.getSqlFileId(),sqlSource.getSqlFileName(),versionTableName);
				DatabseStructSqlParser.Callback callback = new DatabseStructSqlParser.Callback(){

					@Override
					public void parse(String sql,int version, String sqlFileName) throws Exception {
						// Per statement: isNeedExeSql may skip it, a non-empty result from
						// beforeExeSql replaces it, then it is logged and executed.
						if(exeSqlCb != null && !exeSqlCb.isNeedExeSql(sql, sqlFileName, version)){
							return;
						}
						if(exeSqlCb != null){
							String newSql = exeSqlCb.beforeExeSql(sql,version);
							if(newSql != null && newSql.length() > 0){
								sql = newSql;
							}
						}
						if(exeSqlCb != null){
							exeSqlCb.logExeSql(version,sql);
						}
						try{
							db.execSQL(sql);
						}catch(Exception e){
							if(exeSqlCb == null){
								if(e instanceof DaoException){
									throw (DaoException)e;
								}else{
									throw new DaoException(e.getMessage(), e);
								}
							}
							
							// Returning true only logs a warning and moves to the next statement;
							// the block's version is still recorded afterwards.
							if(!exeSqlCb.continueExeWhenException(sql, sqlFileName, version, e)){
								if(e instanceof DaoException){
									throw (DaoException)e;
								}else{
									throw new DaoException(e.getMessage(), e);
								}
							}else{
								LogUtil.getLog().warn("执行sql脚本异常，该异常已被标记忽略，执行脚本："+sql, e);
							}
						}
					}

					@Override
					public void updateVersion(int oldVersion,int newVersion) {
						CommonParam param = new CommonParam(versionTableName);
						// Sets current_ver of this script's row to newVersion; called once per
						// finished block, after its statements.
						param.addEQ("id", sqlVId);
						param.addUpdate("current_ver", newVersion);
						dao.updateData(param);
						if(exeSqlCb != null){
							exeSqlCb.logMessage("执行成功SQL脚本："+newVersion);
						}
					}
				};
				DatabseStructSqlParser.parse(reader, currentVersion, callback);
				
			}catch(Exception e){
				// Failures leave as DaoException; escaping onCreate or onUpgrade, that stops
				// SQLiteOpenHelper from committing the transaction it wraps them in.
				if(e instanceof DaoException){
					throw (DaoException)e;
				}else{
					throw new DaoException(e.getMessage(), e);
				}
			}finally{
				// Also closes the reader when getCurrentVersion throws before parse, which would
				// otherwise close it.
				if(reader != null){
					try{
						reader.close();
					}catch(Exception e){}
				}
			}
		}
	}
	
	private int getCurrentVersion(CommonDao dao,int sqlFileId,String sqlFileName,String versionTableName){
		CommonParam param = new CommonParam(versionTableName);
		param.addEQ("id", sqlFileId);
		List<StructVersion> datas = dao.selectDatas(param,StructVersion.class,null);
		if(datas == null || datas.isEmpty()){
			StructVersion add = new StructVersion();
			add.setId(sqlFileId);
			add.setSql_file_name(sqlFileName);
			add.setCurrent_ver(0);
			dao.insertData(toInsertDataParam(versionTableName,add));
			return 0;
		}else{
			return datas.get(0).getCurrent_ver();
		}
	}
	
	private static CommonParam toInsertDataParam(String tableName,Object bean){
		CommonParam param = new CommonParam(tableName);
		// Each JavaBeanMap key becomes a column name, so the StructVersion property names must
		// match the struct table columns.
		JavaBeanMap map = new JavaBeanMap(bean);
		Iterator<String> ite = map.keySet().iterator();
		String key;
		while(ite.hasNext()){
			key = ite.next();
			param.addInsert(key, map.getValue(key));
		}
		return param;
	}
}
