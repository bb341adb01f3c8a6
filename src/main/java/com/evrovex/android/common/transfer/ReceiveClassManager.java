/*
 * Maps a command to the Java class that received data for that command is bound to;
 * DefaultDataConnection passes it to DataProtocol.parse.
 */
package com.evrovex.android.common.transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于接收数据的类管理器：用于给对等体接收数据；
 * 
 *
 */
public class ReceiveClassManager {
	/**
	 * 命令与接收数据类的对应关系；
	 */
	private Map<String, Class<?>> dataClassMap = new ConcurrentHashMap<String, Class<?>>();
	
	/**
	 * 添加用于接收数据的java数据类对象；
	 * @param cmd
	 * @param dataClass
	 */
	public void addDataClass(String cmd,Class<?> dataClass){
		// ConcurrentHashMap rejects null keys and values with NullPointerException; adding the
		// same cmd again replaces the earlier class.
		this.dataClassMap.put(cmd, dataClass);
	}
	/**
	 * 根据命令获取用于接收数据的java数据类对象；
	 * @param cmd
	 * @return
	 */
	public Class<?> getDataClass(String cmd){
		// Returns null for a command with no registered class.
		return this.dataClassMap.get(cmd);
	}
}
