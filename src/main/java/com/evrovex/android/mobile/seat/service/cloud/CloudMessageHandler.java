package com.evrovex.android.mobile.seat.service.cloud;

import com.evrovex.android.common.transfer.connection.RemoteService;

/**
 * 服务平台推送消息处理器
 */
public interface CloudMessageHandler extends RemoteService
{
}
