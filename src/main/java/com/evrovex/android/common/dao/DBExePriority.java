/*
 * Per-thread high-priority flag for database work; a thread that never set it reads false.
 */
package com.evrovex.android.common.dao;

public class DBExePriority {
	
	private static final ThreadLocal<Boolean> threadLocal = new ThreadLocal<Boolean>();
	
	public static void setHighPriority(boolean v){
		Boolean highPriority = threadLocal.get();
		if(highPriority == null){
			threadLocal.set(v);
		}else if(highPriority.booleanValue() != v){
			threadLocal.set(v);
		}
	}
	
	public static boolean isHighPriority(){
		Boolean highPriority = threadLocal.get();
		if(highPriority == null){
			return false;
		}else{
			return highPriority.booleanValue();
		}
	}
	
	/**
	 * Clears this thread's flag; pooled threads otherwise keep it for later tasks.
	 */
	public static void remove(){
		threadLocal.remove();
	}

}
