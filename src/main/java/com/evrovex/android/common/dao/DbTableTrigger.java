/*
 * Listener for table changes; ops are bit flags, so a mask of 5 means insert and delete.
 */
package com.evrovex.android.common.dao;

public interface DbTableTrigger {
	
	int OP_INSERT = 1;  
	  
    int OP_UPDATE = 2;  
  
    int OP_DELETE = 4;
  
    boolean isAsyncTrigger();
    
    String[] getInterestedTableNames();  
  
    int getInterestedOps();
    
    void onUpdate(final int updateType,final String tableName,final Object pojo)throws Exception;
}
