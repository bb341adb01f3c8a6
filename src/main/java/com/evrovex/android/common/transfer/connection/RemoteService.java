package com.evrovex.android.common.transfer.connection;

/**
 * 远程服务接口标记Interface
 * */
public interface RemoteService {
}
