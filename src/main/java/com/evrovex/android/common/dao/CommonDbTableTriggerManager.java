/*
 * Keeps an in-memory registry of DbTableTrigger listeners, indexed first by table name and then by
 * a single operation flag (insert, update or delete). register files a trigger under every table
 * it names and every flag set in its op mask, removeDbTableTrigger undoes that from the same names
 * and mask, and getDbTableTrigger returns the listeners for one table and one flag. The maps and
 * lists are concurrent and copy-on-write types, and entries are created with putIfAbsent, so
 * concurrent registrations for one table share a single map.
 */
package com.evrovex.android.common.dao;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonDbTableTriggerManager implements DbTableTriggerManager{

    /**
     * Table name to operation flag to listeners; inner maps and lists are created lazily and are
     * not removed when emptied, only unRegisterAll drops them.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<Integer, CopyOnWriteArrayList<DbTableTrigger>>> 
	
	//第一个key为表名
	triggerMapper = new ConcurrentHashMap<String, ConcurrentHashMap<Integer, CopyOnWriteArrayList<DbTableTrigger>>>();
	 
    @Override  
    public void register(DbTableTrigger timer) {
        for (String interestedTableName : timer.getInterestedTableNames()) {  
        	//获取table记录
            ConcurrentHashMap<Integer, CopyOnWriteArrayList<DbTableTrigger>> oneTimerMapper = triggerMapper.get(interestedTableName); 
            if (oneTimerMapper == null) { 
                oneTimerMapper = new ConcurrentHashMap<Integer, CopyOnWriteArrayList<DbTableTrigger>>();  
                //如果已存在，则直接返回，否则返回null
                ConcurrentHashMap<Integer, CopyOnWriteArrayList<DbTableTrigger>> tmp = triggerMapper.putIfAbsent(interestedTableName, oneTimerMapper); 
                if (tmp != null) { 
                    oneTimerMapper = tmp;  
                }  
            }  
            int interestedOps = timer.getInterestedOps();  
            // Each flag bit is tested separately: a mask of 3 (OP_INSERT|OP_UPDATE) puts the
            // trigger in the insert and update lists, not the delete list.
            if ((interestedOps & DbTableTrigger.OP_INSERT) != 0) {
            	//获取系统触发器列表
                CopyOnWriteArrayList<DbTableTrigger> oneTimerList = oneTimerMapper.get(DbTableTrigger.OP_INSERT);
                if (oneTimerList == null) { 
                    oneTimerList = new CopyOnWriteArrayList<DbTableTrigger>();  
                    CopyOnWriteArrayList<DbTableTrigger> tmp = oneTimerMapper.putIfAbsent(DbTableTrigger.OP_INSERT, oneTimerList); 
                    if (tmp != null) { 
                        oneTimerList = tmp;  
                    }  
                }  
                // addIfAbsent keeps a trigger from being listed twice when register is called
                // again for it.
                oneTimerList.addIfAbsent(timer); 
            }  
            if ((interestedOps & DbTableTrigger.OP_UPDATE) != 0) {  
                CopyOnWriteArrayList<DbTableTrigger> oneTimerList = oneTimerMapper.get(DbTableTrigger.OP_UPDATE);
                if (oneTimerList == null) {  
                    oneTimerList = new CopyOnWriteArrayList<DbTableTrigger>();  
                    CopyOnWriteArrayList<DbTableTrigger> tmp = oneTimerMapper.putIfAbsent(DbTableTrigger.OP_UPDATE, oneTimerList);
                    if (tmp != null) { 
                        oneTimerList = tmp;  
                    }  
                }  
                oneTimerList.addIfAbsent(timer);  
            }  
            if ((interestedOps & DbTableTrigger.OP_DELETE) != 0) {  
                CopyOnWriteArrayList<DbTableTrigger> oneTimerList = oneTimerMapper.get(DbTableTrigger.OP_DELETE);
                if (oneTimerList == null) {  
                    oneTimerList = new CopyOnWriteArrayList<DbTableTrigger>();
                    CopyOnWriteArrayList<DbTableTrigger> tmp = oneTimerMapper.putIfAbsent(DbTableTrigger.OP_DELETE, oneTimerList);
                    if (tmp != null) { 
                        oneTimerList = tmp;  
                    }  
                }  
                oneTimerList.addIfAbsent(timer);  
            }  
        }  
    }  
 
    @Override  
    public void removeDbTableTrigger(DbTableTrigger timer) {
        // Removal recomputes the slots from the trigger's current table names and mask, so it only
        // clears the slots those values point to.
        for (String interestedTableName : timer.getInterestedTableNames()) {  
        	//获取table记录
            ConcurrentHashMap<Integer, CopyOnWriteArrayList<DbTableTrigger>> oneTimerMapper = triggerMapper.get(interestedTableName); 
            if (oneTimerMapper != null) {  
                int interestedOps = timer.getInterestedOps();  
                if ((interestedOps & DbTableTrigger.OP_INSERT) != 0) {
                	//获取系统触发器列表
                    CopyOnWriteArrayList<DbTableTrigger> oneTimerList = oneTimerMapper.get(DbTableTrigger.OP_INSERT);
                    if (oneTimerList != null) {
                    	// CopyOnWriteArrayList.remove matches by equals; a trigger not in the list
                    	// is ignored.
                    	oneTimerList.remove(timer);
                    }  
                }
                if ((interestedOps & DbTableTrigger.OP_UPDATE) != 0) {  
                    CopyOnWriteArrayList<DbTableTrigger> oneTimerList = oneTimerMapper.get(DbTableTrigger.OP_UPDATE);
                    if (oneTimerList != null) {
                    	oneTimerList.remove(timer);
                    }  
                }
                if ((interestedOps & DbTableTrigger.OP_DELETE) != 0) {  
                    CopyOnWriteArrayList<DbTableTrigger> oneTimerList = oneTimerMapper.get(DbTableTrigger.OP_DELETE);
                    if (oneTimerList != null) {
                    	oneTimerList.remove(timer);
                    }  
                }  
            }  
        }  
    }  
 
    @Override  
    public List<DbTableTrigger> getDbTableTrigger(String tableName, int operation) {  
    	List<DbTableTrigger> result = null;
        ConcurrentHashMap<Integer, CopyOnWriteArrayList<DbTableTrigger>> oneTimerMapper = triggerMapper.get(tableName);
        if (oneTimerMapper != null) {  
            // Lookup is by exact key, so operation must be a single flag: 3 matches nothing
            // because lists exist only under 1, 2 and 4.
            CopyOnWriteArrayList<DbTableTrigger> oneTimerList = oneTimerMapper.get(operation);
            // Returns null, not an empty list, when nothing is registered, so callers must check
            // for null.
            if (oneTimerList != null && !oneTimerList.isEmpty()) {
            	// Read-only view over the live copy-on-write list: later registrations show
            	// through, and iterating sees a snapshot.
            	result = Collections.unmodifiableList(oneTimerList);
            }  
        }  
        return result;
    }
    
    /**
     * Drops every table entry at once; not part of DbTableTriggerManager.
     */
    public void unRegisterAll(){
    	triggerMapper.clear();
    }
   
}
