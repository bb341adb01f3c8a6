/*
 * Builds client-side proxies for remote service interfaces. It hands the stored gateway, security
 * getter, timeouts, receive-class manager, id and name to HttpRemoteServiceProxy.newProxy. The
 * one-argument crateRemoteService derives a service name from the interface and delegates to the
 * two-argument form, so both paths read the same current settings. Each proxy receives the values
 * themselves rather than the factory, so a setter called later affects only proxies created after
 * it.
 */
package com.evrovex.android.common.transfer.rpc;

import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.SecurityGetter;
import com.evrovex.android.common.transfer.connection.HttpRemoteServiceProxy;

public class HttpRpcRemoteServiceFactory implements RpcRemoteServiceFactory {

	private String gateway;
	/**
	 * Connect and read timeouts in milliseconds, forwarded unchanged to every proxy built
	 * afterwards.
	 */
	private int connectTimeoutMills;
	private int readTimeoutMills;
	private SecurityGetter securityGetter;
	private ReceiveClassManager receiveClassManager;
	private String id;
	private String name;

	public HttpRpcRemoteServiceFactory(String gateway,
			SecurityGetter securityGetter, int connectTimeoutMills,
			int readTimeoutMills, ReceiveClassManager receiveClassManager, String id, String name) {
		super();
		this.gateway = gateway;
		this.connectTimeoutMills = connectTimeoutMills;
		this.readTimeoutMills = readTimeoutMills;
		this.securityGetter = securityGetter;
		this.receiveClassManager = receiveClassManager;
		this.id = id;
		this.name = name;
	}

	/*
	 * The service name is the simple class name with a lower-case first letter.
	 */
	@Override
	public <T> T crateRemoteService(Class<T> serviceClass) {
		String serviceName = serviceClass.getSimpleName();
		// Lower-cases only the first character, for example "UserService" becomes "userService".
		// An empty simple name, as anonymous classes have, makes substring(0, 1) throw
		// StringIndexOutOfBoundsException.
		serviceName = serviceName.substring(0, 1).toLowerCase() + serviceName.substring(1);
		return crateRemoteService(serviceClass, serviceName);
	}

	@Override
	public <T> T crateRemoteService(Class<T> serviceClass, String serviceName) {
		// The service name is used exactly as given here. Values are read through the getters
		// rather than the fields, so a subclass that overrides a getter changes what new proxies
		// receive.
		return HttpRemoteServiceProxy.newProxy(serviceClass, getGateway(),
				serviceName, this.getSecurityGetter(),
				this.getConnectTimeoutMills(), this.getReadTimeoutMills(), this.getReceiveClassManager()
				, getId(), getName());
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	@Override
	public int getConnectTimeoutMills() {
		return connectTimeoutMills;
	}

	@Override
	public void setConnectTimeoutMills(int connectTimeoutMills) {
		this.connectTimeoutMills = connectTimeoutMills;
	}

	@Override
	public int getReadTimeoutMills() {
		return readTimeoutMills;
	}

	@Override
	public void setReadTimeoutMills(int readTimeoutMills) {
		this.readTimeoutMills = readTimeoutMills;
	}

	public void setSecurityGetter(SecurityGetter securityGetter) {
		this.securityGetter = securityGetter;
	}

	public SecurityGetter getSecurityGetter() {
		return securityGetter;
	}

	public ReceiveClassManager getReceiveClassManager() {
		return receiveClassManager;
	}

	public void setReceiveClassManager(ReceiveClassManager receiveClassManager) {
		this.receiveClassManager = receiveClassManager;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
