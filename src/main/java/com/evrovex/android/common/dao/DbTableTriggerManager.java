/*
 * Registers and removes DbTableTrigger listeners and lists them for one table and operation.
 */
package com.evrovex.android.common.dao;

import java.util.List;

public interface DbTableTriggerManager {
	
	void register(DbTableTrigger timer);
	  
    void removeDbTableTrigger(DbTableTrigger timer); 
 
    List<DbTableTrigger> getDbTableTrigger(String tableName, int operation);

}
