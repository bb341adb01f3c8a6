/*
 * Keeps a thread-safe table from command string to ServiceAction; adding an action for an existing
 * command replaces the old one, and an unknown command gives null.
 */
package com.evrovex.android.common.transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 客户端应用请求处理器管理容器
 */
public class ServiceActionManager {

	private Map<String, ServiceAction> actionMap;

	public ServiceActionManager() {
		this.actionMap = new ConcurrentHashMap<>();
	}

	public ServiceAction getServiceAction(String cmd) {
		return actionMap.get(cmd);
	}

	public void addAction(String cmd, ServiceAction action) {
		actionMap.put(cmd, action);
	}
}
