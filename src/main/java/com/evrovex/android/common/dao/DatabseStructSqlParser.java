/*
 * Splits a versioned SQL script into statements, passing to the callback only those in blocks
 * numbered above the caller's current version, and reports each finished block through
 * updateVersion so progress is saved block by block. The reader is closed on return.
 */
package com.evrovex.android.common.dao;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.StringTokenizer;

public class DatabseStructSqlParser {
	
	public static interface Callback{
		
		void parse(String sql,int version,String sqlFileName)throws Exception;
		
		void updateVersion(int oldVersion,int newVersion);
	}
	
	public static void parse(Reader reader,int currentVersion,Callback callback)throws Exception{
		
		BufferedReader breader = null;
		try{
			breader = new BufferedReader(reader);
			String tmp;
			// beginVersion and lastCurrentVersion bound the open block; isSkip stays true until
			// the first header above currentVersion.
			int lastCurrentVersion = currentVersion;
			int beginVersion = lastCurrentVersion;
			boolean isSkip = true;
			String delimiter = ";";
			StringBuilder builder = null;
			String sqlFileName = null;
			while((tmp=breader.readLine()) != null){
				tmp = tmp.trim();
				if(tmp.startsWith("--")){
					// 版本注释行格式：-- version <版本号> <sql文件名> [分隔符]
					StringTokenizer st = new StringTokenizer(tmp);
					int pos = 0;
					int newVersion = 0;
					String newDelimiter = null;
					boolean isFinish = false;
					while(st.hasMoreTokens()){
						String value = st.nextToken();
						if(pos == 1){
							if(!"version".equals(value)){
								isFinish = true;
								break;
							} 
						}else if(pos == 2){
							newVersion = Integer.parseInt(value);
						}else if(pos == 3){
							sqlFileName = value;
						}else if(pos == 4){
							newDelimiter = value;
						}
						pos++;
					}
					if(isFinish){
						continue;
					}
					
					if(pos < 3){
						continue;
					}
					
					// The delimiter resets to ';' unless the header gives one, even for headers
					// that open no block.
					delimiter = newDelimiter == null || newDelimiter.length() <= 0? ";" : newDelimiter;
					// Example, currentVersion 1 with headers 1, 2, 3: header 1 is skipped, header
					// 2 opens a block, header 3 reports (1,2), and the end reports (2,3).
					if(newVersion > currentVersion){
						if(isSkip){
							lastCurrentVersion = beginVersion;
							isSkip = false;
						}else{
							callback.updateVersion(beginVersion,lastCurrentVersion);
						}
						beginVersion = lastCurrentVersion;
						lastCurrentVersion = newVersion;
						builder = null;
					}
					continue;
				}
				
				if(isSkip || tmp.length() <= 0){
					continue;
				}
				if(builder == null){
					builder = new StringBuilder(256);
				}
				// The delimiter stays in the text passed to parse; a partial statement is dropped
				// when a new block opens.
				if(tmp.endsWith(delimiter)){
					callback.parse(builder.append(tmp).toString(),lastCurrentVersion,sqlFileName);
					builder = null;
					continue;
				}else{
					builder.append(tmp).append(" ");
				}
			}
			
			if(lastCurrentVersion > beginVersion){
				callback.updateVersion(beginVersion,lastCurrentVersion);
			}
		}finally{
			reader.close();
		}
	}

}
