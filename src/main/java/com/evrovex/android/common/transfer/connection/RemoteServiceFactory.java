/*
 * Supplies, by service name, the implementation object that receives dispatched calls.
 */
package com.evrovex.android.common.transfer.connection;

public interface RemoteServiceFactory {
    public <T extends RemoteService> T getRemoteService(String name);
}
