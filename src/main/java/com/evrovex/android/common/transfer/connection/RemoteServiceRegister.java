/*
 * Contract for binding a RemoteService interface under a service name to a factory, and for
 * exposing the action and data-class managers that registration fills.
 */
package com.evrovex.android.common.transfer.connection;

import com.evrovex.android.common.transfer.ReceiveClassManager;
import com.evrovex.android.common.transfer.ServiceActionManager;

public interface RemoteServiceRegister {
    public ServiceActionManager getServiceActionManager();

    public ReceiveClassManager getReceiveClassManager();

    public void registerService(Class<? extends RemoteService> clazz, String serviceName, RemoteServiceFactory factory);
}
